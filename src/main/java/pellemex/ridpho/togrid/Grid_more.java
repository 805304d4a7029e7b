/*
 * Lists extra apps. It parses the JSON list that the splash screen stored in AppPrefs into
 * List_GridSplash items, shows them in a three-column staggered grid, and opens an item's app link
 * when it is tapped. Back does not leave the screen directly; it opens a rate dialog whose buttons
 * continue to StartActivity, share, rate, or close the app.
 */
package pellemex.ridpho.togrid;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pellemex.ridpho.togrid.Mdl.List_GridSplash;
import pellemex.ridpho.togrid.adapter.GridMoreAdapter;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.RecyclerClickListener;

public class Grid_more  extends AppCompatActivity {
    private RecyclerView recycler;
    private AppPrefs store;
    /**
     * Starts empty, so a parse that throws leaves an empty list in place.
     */
    private List<List_GridSplash> items = new ArrayList<>();

    public void populateList() {
        // With no items, the recycler gets neither a layout manager nor an adapter and stays
        // blank.
        if (items.size() > 0) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recycler.setLayoutManager(layoutManager);
            GridMoreAdapter adapter = new GridMoreAdapter(this, items);
            recycler.setAdapter(adapter);
        }
    }
    public void showRateDialog(){
       final Dialog dialog= new Dialog(Grid_more.this, R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        // An alpha of 150 out of 255 makes the black backdrop partly see-through.
        colorDrawable.setAlpha(150);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.layout_rate_us);
        Button btnLater=dialog.findViewById(R.id.btnLater);
        Button btnShare=dialog.findViewById(R.id.btnshare);
        Button btnRateUs=dialog.findViewById(R.id.btnRateUs);
        Button btnContinue=dialog.findViewById(R.id.btnConti);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(Grid_more.this, StartActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so back from StartActivity does not return here.
                finish();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // The shared text carries the store link built from this app's package name.
                i.putExtra(Intent.EXTRA_TEXT, " Make Amazing PhotoEditor and GridMaker App Download Now ! - https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, "Choose One"));
            }
        });
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                startActivity(goToMarket);
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes this activity and every activity below it in the same task.
                finishAffinity();
            }
        });

        dialog.show();
    }
    @Override
    public void onBackPressed() {
        // Back never calls super, so the user can leave this screen only through the dialog's
        // buttons.
        showRateDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are requested before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridmore);

        recycler = findViewById(R.id.rec_extra);
        store=new AppPrefs(this);
        Gson gson = new Gson();
        try {
            // Any parse error is swallowed, and items keeps its empty list.
            items = gson.fromJson(store.getData(), new TypeToken<ArrayList<List_GridSplash>>() {
            }.getType());
        }
        catch (Exception ignored){}
        populateList();

        recycler.addOnItemTouchListener(new RecyclerClickListener(this, new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The tapped position indexes the same list the adapter was given, so the two
                    // must stay in step. A link that no installed app can open only prints the
                    // stack trace.
                    Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getApp_link()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }));

    }
}
