/*
 * Fetches the area geometry of a city and turns it into a list of PolygonMapper by streaming the
 * JSON. parseResponse returns an ApiError for error responses. Otherwise it walks the root object
 * to its "data" member and reads the "type". For "MultiPolygon" it hands the reader to
 * parsePolygons, which maps each element of "coordinates" with Gson. Parse failures are printed
 * and swallowed, so the listener gets a success with whatever polygons were read, possibly an
 * empty list. No loading listener is passed.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.data.models.PolygonMapper;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PolygonRequest extends FoodpandaRequest<ArrayList<PolygonMapper>> {

    private int cityId;

    public PolygonRequest(int cityId, ResponseListener<ArrayList<PolygonMapper>> responseListener) {
        super(Method.GET, ApiUrls.areaGeometryUrl(cityId), null, responseListener, null, new TypeToken<ArrayList<PolygonMapper>>() {}.getType());
        this.cityId = cityId;
    }

    @Override
    protected Response<ArrayList<PolygonMapper>> parseResponse(final NetworkResponse response) {
        if(ResponseChecker.isError(response)) {
            return Response.error(new ApiError(response));
        } else {
            // Starts empty, so a failure or an unmatched type still yields an empty list rather
            // than null.
            ArrayList<PolygonMapper> polygonMapper = new ArrayList<>();
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(response.data);
                JsonReader reader = new JsonReader(new InputStreamReader(bis));
                // A root that is not an object is skipped entirely and yields an empty list.
                if(reader.peek() == JsonToken.BEGIN_OBJECT) {
                    Gson gson = new Gson();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        // Root members other than "data" are passed over with skipValue, so their
                        // order and content do not matter.
                        if (key.equals("data")) {
                            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String coordinateType = "MultiPolygon";
                                    // The inner loop expects "type" to be read first; its string
                                    // value decides how the following "coordinates" member is
                                    // read.
                                    if ((coordinateType = reader.nextName()).equals("type")) {
                                        coordinateType = reader.nextString();
                                        if (coordinateType.equals("MultiPolygon")) {
                                            // parsePolygons reads the next name and array from the
                                            // same reader, so the loop resumes after
                                            // "coordinates". Example:
                                            // {"data":{"type":"MultiPolygon","coordinates":[p1,p2]}}
                                            // gives two PolygonMapper objects.
                                            polygonMapper = parsePolygons(reader, gson);
                                        } else if (coordinateType.equals("Polygon")) {
                                            // Single polygons are not handled
                                        }
                                    }
                                }
                                reader.endObject();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return Response.<ArrayList<PolygonMapper>>success(polygonMapper, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    private ArrayList<PolygonMapper> parsePolygons(JsonReader reader, Gson gson) {
        ArrayList<PolygonMapper> polygonMapper = new ArrayList<>();
        try {
            // The member right after "type" must be "coordinates"; any other name leaves the list
            // empty.
            if (reader.nextName().equals("coordinates")) {
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Gson reads one element straight from the stream and advances the reader
                        // past it.
                        polygonMapper.add(gson.fromJson(reader, PolygonMapper.class));
                    }
                    reader.endArray();
                }
            }
        } catch (Exception e) {
            // A failure partway through the array keeps the polygons read before it.
            e.printStackTrace();
        }
        return polygonMapper;
    }

    @Override
    protected FoodpandaRequest<ArrayList<PolygonMapper>> createCopy() {
        return new PolygonRequest(cityId, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
