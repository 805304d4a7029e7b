/*
 * RecyclerView adapter over a list of List_GridSplash entries: each row inflates item_grid_more,
 * shows the entry's name and loads its logo with Glide.
 */
package pellemex.ridpho.togrid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import pellemex.ridpho.togrid.Mdl.List_GridSplash;
import pellemex.ridpho.togrid.R;

/**
 * One cell per app of the stored list: its logo and its name.
 */
public class GridMoreAdapter extends RecyclerView.Adapter<GridMoreAdapter.AppHolder> {
    private Context context;
    private List<List_GridSplash> apps;

    public GridMoreAdapter(Context context, List<List_GridSplash> apps) {
        this.context = context;
        // The list is kept, not copied, so changes to it show only after a notify call on this
        // adapter.
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_more, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        List_GridSplash app = apps.get(position);
        holder.appName.setText(app.getApp_name());
        // Glide loads the logo off the main thread. Loading into a recycled holder's view replaces
        // that view's earlier request, so a late logo doesn't land in the wrong row.
        Glide.with(context).load(app.getApp_logo()).into(holder.appLogo);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView appLogo;
        TextView appName;

        AppHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            appLogo = (ImageView) itemView.findViewById(R.id.img_app_logo);
            appName = (TextView) itemView.findViewById(R.id.txt_app_name);
        }
    }
}
