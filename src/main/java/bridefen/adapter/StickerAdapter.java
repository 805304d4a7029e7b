/*
 * Shows images in a RecyclerView in one of several modes fixed at construction. Modes 1 and 2, and
 * any mode other than 3 or 4, leave ids unset, so the public field must be assigned before the
 * list is shown. Mode 3 uses the paintIds drawables, and mode 4 lists the files in the assets'
 * effect folder. Binding loads a drawable id through Glide, or in mode 4 decodes the asset file.
 * It then attaches a StickerClickListener carrying the position, so a tap reports position and
 * mode to the listener.
 */
package bridefen.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import pellemex.ridpho.togrid.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public Context context;
    public int[] ids;
    public OnStickerClickListener listener;
    /**
     * Always overwritten by the constructor; it picks the data source for every other method.
     */
    public int mode = 1;
    /**
     * Starts empty, so a failed asset listing in mode 4 gives zero rows instead of a null list.
     */
    ArrayList<String> effectNames = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Twenty-one drawables, so mode 3 shows 21 rows.
     */
    public static int[] paintIds = {
            R.drawable.colorpainnt0,
            R.drawable.colorpainnt1,
            R.drawable.colorpainnt2,
            R.drawable.colorpainnt3,
            R.drawable.colorpainnt4,
            R.drawable.colorpainnt5,
            R.drawable.colorpainnt6,
            R.drawable.colorpainnt7,
            R.drawable.colorpainnt8,
            R.drawable.colorpainnt9,
            R.drawable.colorpainnt10,
            R.drawable.colorpainnt11,
            R.drawable.colorpainnt12,
            R.drawable.colorpainnt13,
            R.drawable.colorpainnt14,
            R.drawable.colorpainnt15,
            R.drawable.colorpainnt16,
            R.drawable.colorpainnt17,
            R.drawable.colorpainnt18,
            R.drawable.colorpainnt19,
            R.drawable.colorpainnt20

    };

    public StickerAdapter(Context context, OnStickerClickListener listener, int mode) {
        this.listener = listener;
        this.context = context;
        this.mode = mode;
        if (mode == 1 || mode == 2) {

        } else if (mode == 3) {
            ids = paintIds;
        } else if (mode == 4) {
            // If listing throws, the exception is dropped and effectNames stays the empty list.
            try {
                this.effectNames = new ArrayList<>(Arrays.asList(context.getAssets().list("effect")));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public int getItemCount() {
        // Any mode other than 4 counts ids, which throws if ids was never assigned.
        if (mode != 4)
            return ids.length;
        else return effectNames.size();
    }

    @Override
    public void onBindViewHolder(StickerAdapter.StickerViewHolder stickerViewHolder, int position) {
        if (this.mode != 4)
            Glide.with(this.context).load(this.ids[position]).into(stickerViewHolder.imageView);
        else {
            try {
                AssetManager assetManager = this.context.getAssets();
                // A listed name x becomes the asset path effect/x, since list returns names
                // relative to the folder.
                String assetPath = "effect/" + this.effectNames.get(position);
                InputStream stream = assetManager.open(assetPath);
                // The decoded drawable is set directly; on any error the exception is logged and
                // the view keeps whatever it showed before.
                stickerViewHolder.imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new listener each bind ties the view to its current position, so recycled views report
        // the right row.
        stickerViewHolder.imageView.setOnClickListener(new StickerClickListener(this, position));
    }

    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater comes from the adapter's context and is fetched again on each row creation.
        this.inflater = LayoutInflater.from(this.context);
        return new StickerViewHolder(this.inflater.inflate(R.layout.item_sticker2, viewGroup, false));
    }

    public interface OnStickerClickListener {
        void onStickerClicked(int position, int mode);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.img_sticker);
        }
    }
}
