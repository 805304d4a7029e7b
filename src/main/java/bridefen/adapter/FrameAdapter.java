/*
 * Shows one row per frame drawable id, each laying the same user image from imageUri under a frame
 * image. On each bind it reads the display size. Glide then loads the frame resource, scaled to a
 * quarter of the screen width and a seventh of its height, and the frame view is tinted white.
 */
package bridefen.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pellemex.ridpho.togrid.R;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    ArrayList<Integer> frameIds;

    private LayoutInflater inflater;
    private String imageUri;
    private int screenWidth;
    private int screenHeight;
    Context context;
    public FrameAdapter(Context context, ArrayList<Integer> frameIds, String imageUri) {
        this.context=context;
        this.frameIds = frameIds;
        this.imageUri = imageUri;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        return this.frameIds.size();
    }

    @Override
    public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
        // Read on every bind; screenWidth and screenHeight are only used for the Glide size below.
        DisplayMetrics outMetrics = this.context.getResources().getDisplayMetrics();
        this.screenWidth = outMetrics.widthPixels;
        this.screenHeight = outMetrics.heightPixels;
        int frameId = this.frameIds.get(position).intValue();
        // Every row shows the same image; only the frame layered on it differs.
        frameViewHolder.mainView.setImageURI(Uri.parse(this.imageUri));
        // E.g. a 1080 by 1920 screen gives an override of 270 by 274 pixels, with integer division
        // dropping the remainder of 1920 / 7.
        Glide.with(context).load(frameId).override(this.screenWidth / 4, this.screenHeight / 7).into(frameViewHolder.editingView);

        // ImageView.setColorFilter with a color int uses SRC_ATOP, so the frame's opaque pixels
        // turn white while its transparency is kept.
        frameViewHolder.editingView.setColorFilter(ContextCompat.getColor(this.context, R.color.white));
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FrameViewHolder(this.inflater.inflate(R.layout.frame_item, viewGroup, false));
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView mainView,editingView;
        public FrameViewHolder(View view) {
            super(view);
            this.mainView = (ImageView) view.findViewById(R.id.iv_main);
            this.editingView = (ImageView) view.findViewById(R.id.img_editing);
        }

    }

}
