/*
 * Posts a pair of coordinates as multipart/form-data to a caller-given API path and expects
 * package position info. getParams turns the coordinates into latitude and longitude fields.
 * getBody writes each field as a form part, then a closing boundary. getBodyContentType announces
 * the same boundary, which is fixed per instance from the clock when the object is built.
 * Coordinates, path and listener are kept so createCopy can rebuild the request; no error listener
 * is passed to the base class.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.PackagePositionInfo;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultipartLocationRequest extends FoodpandaRequest<PackagePositionInfo> {

    ResponseListener<PackagePositionInfo> listener;
    String url;
    Coordinates coordinates;

    public MultipartLocationRequest(Coordinates coordinates, String url, ResponseListener<PackagePositionInfo> listener) {
        super(Method.POST, ApiUrls.apiUrl(url), encodeCoordinates(coordinates), listener, null, new TypeToken<PackagePositionInfo>() {
        }.getType());

        this.listener = listener;
        this.url = url;
        this.coordinates = coordinates;
    }
    private static String encodeCoordinates(Coordinates coordinates) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("latitude", String.valueOf(coordinates.getLatitude()));
        params.put("longitude", String.valueOf(coordinates.getLongitude()));
        return params.toString();
    }
    private final String dashes = "--";
    private final String lineEnd = "\r\n";
    /**
     * Both getBody and getBodyContentType read this one field, so the header and the body of an
     * instance always agree on the boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    /**
     * The charset only appears in the exception message. Fields are written with writeBytes, which
     * keeps just the low byte of each char; numeric coordinate strings pass through unchanged.
     */
    private void writeMultipartParams(DataOutputStream dos, Map<String, String> params, String charset) throws IOException {
        try {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                writeFormField(dos, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + charset, uee);
        }
    }

    /**
     * For latitude 1.5 this writes "--" plus the boundary and CRLF, then the Content-Disposition
     * line naming "latitude" and CRLF, then an empty CRLF line, then "1.5" and CRLF.
     */
    private void writeFormField(DataOutputStream dos, String fieldName, String fieldValue) throws IOException {
        dos.writeBytes(dashes + boundary + lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + lineEnd);
        dos.writeBytes(lineEnd);
        dos.writeBytes(fieldValue + lineEnd);
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Map<String, String> params = getParams();
            // When the map is null or empty, this step is skipped and the body is only the closing
            // "--boundary--" line.
            if (params != null && params.size() > 0) {
                writeMultipartParams(dos, params, getParamsEncoding());
            }

            dos.writeBytes(dashes + boundary + dashes + lineEnd);
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("latitude", String.valueOf(coordinates.getLatitude()));
        params.put("longitude", String.valueOf(coordinates.getLongitude()));
        return params;
    }

    @Override
    protected FoodpandaRequest<PackagePositionInfo> createCopy() {
        return new MultipartLocationRequest(coordinates, url, listener);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
