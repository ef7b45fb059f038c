/*
 * Shows a full-screen dialog with a single image loaded through Glide from a URL passed to
 * newInstance; tapping the image, a failed load or a null result closes it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.global.foodpanda.android.R;

public class ZoomImageDialog extends BaseDialogFragment
{

    private ImageView zoomImage;

    public static ZoomImageDialog newInstance(String url)
    {
        ZoomImageDialog dialog = new ZoomImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override public void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved)
    {
        View v = inflater.inflate(R.layout.dialog_zoom_image, container, false);

        zoomImage = (ImageView) v.findViewById(R.id.zoom_image);


        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Requests a square image half the screen width; on a display 1080 pixels wide, that is
        // 540 by 540.
        int requestedSize = dm.widthPixels / 2;

        ImageUrlBuilder builder = new ImageUrlBuilder();
        // This requires the "url" argument set by newInstance; the final address is the builder's
        // base URL followed by the sized path built from that argument.
        String url = getArguments().getString("url");

        String imageurl = ImageUrlBuilder.imageBaseUrl+ builder.buildUrl(url, requestedSize, requestedSize);

        zoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Glide is bound to the parent fragment's context, so this dialog must be shown as a child
        // of another fragment.
        Glide.with(getParentFragment().getContext()).load(imageurl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean
                    isFirstResource) {
                dismiss();
                // Returning false lets Glide carry on with its normal failure handling after the
                // dialog is dismissed.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                if(resource != null){
                    zoomImage.setImageDrawable(resource);
                }else{
                    dismiss();
                }
                // Returning false also lets Glide put the resource into the target image view, as
                // it does whenever a listener doesn't claim the event.
                return false;
            }
        }).into(zoomImage);


        return v;
    }


}
