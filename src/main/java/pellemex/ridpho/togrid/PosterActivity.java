/*
 * A poster screen built from stored preference strings. It shows a remote image and a title when
 * those values are set, makes one area open a stored link in another app, and uses a button to
 * move on to StartActivity. onCreate binds the views, starts a blink animation on the download
 * label, then sets up the image load and both click listeners. Nothing else runs after that setup.
 */
package pellemex.ridpho.togrid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import pellemex.ridpho.togrid.data.AppPrefs;

public class PosterActivity extends AppCompatActivity {
    private Context context;
    private AppPrefs config;
    private Button connectButton;
    private ImageView imageView;
    private RelativeLayout linkLayout;
    private TextView downloadText,titleText;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);

        context = this;
        config = new AppPrefs(context);

        imageView = findViewById(R.id.img_post);
        connectButton = findViewById(R.id.btncon);
        linkLayout = findViewById(R.id.rel_qq);
        downloadText = findViewById(R.id.txt_Down);
        titleText = findViewById(R.id.txt_title);
        progressBar = findViewById(R.id.progresss);

        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        downloadText.startAnimation(blinkAnimation);

        // An empty afs2 value skips the image load entirely, so no request is made and the
        // progress bar keeps its layout visibility.
        if (!config.getAfs2().equalsIgnoreCase("")){
            RequestBuilder<Drawable> postloader = Glide.with(context).load(config.getAfs2());
            postloader.listener(new RequestListener<Drawable>() {
                // The progress bar is hidden on both failure and success, so the spinner goes away
                // however the load ends.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false from either listener method lets Glide carry on with its
                    // normal handling of the target instead of treating the event as consumed.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            postloader.into(imageView);
        }
        // With no stored afs1 value, the title keeps whatever text the layout gives it.
        if (!config.getAfs1().equalsIgnoreCase("")){
            titleText.setText(config.getAfs1());
        }


        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read when the area is tapped rather than in onCreate, so the current
                // preference value is used; an empty value makes the tap do nothing.
                if (!config.getAfs4().equalsIgnoreCase("")){
                    try {
                        // ACTION_VIEW lets the system choose an app for the URI; if none can
                        // handle it, the exception is caught and only logged, and the user stays
                        // on this screen.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getAfs4())));
                    } catch (ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                }
            }
        });


        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PosterActivity.this, StartActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing Back in
                // StartActivity does not come back here.
                finish();
            }
        });
    }
}
