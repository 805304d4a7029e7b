/*
 * Scans external storage for folders holding images when its view is made, then shows one grid
 * listing either those albums or one album's images; images being null marks the album list. Picks
 * are kept as paths in selected, and each shown image's selectedCount mirrors how often its path
 * appears there. The mode flags must be set before the user picks, since pick and done read them
 * to choose between opening an editor at once and waiting for done.
 */
package bridefen.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bridefen.HVDactivities.CreateCollageActivity;
import bridefen.HVDactivities.MirrorImageActivity;
import bridefen.HVDutils.GalleryItem;
import bridefen.HVDutils.ImageUtils;
import bridefen.adapter.GridImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pellemex.ridpho.togrid.R;

/**
 * Picks photos from the albums of external storage (folders holding images). Tapping an album
 * lists its images; tapping an image picks it (a long press drops one pick). The single editor and
 * mirror mode open their editor with the first pick; collage and scrapbook open
 * CreateCollageActivity with all picks on done.
 */
public class GalleryFragment extends Fragment {

    /** The mode that opens on the album list. */
    public static int DEFAULT_MODE = 0;
    /**
     * Counts every entry of selected, so repeats of one photo use up slots.
     */
    static final int MAX_PHOTOS = 9;

    boolean singleEditor, scrapbookMode, mirrorMode;
    GridView gridView;
    TextView titleView;
    final List<GalleryItem> albums = new ArrayList<>();
    List<GalleryItem> images;
    /** Picked image paths in picking order; a photo may be picked more than once. */
    final ArrayList<String> selected = new ArrayList<>();

    public GalleryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        gridView = (GridView) view.findViewById(R.id.gallery_grid);
        titleView = (TextView) view.findViewById(R.id.gallery_title);
        view.findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From an album's images, back returns to the album list; from the album list, it
                // removes the fragment.
                if (images != null) showAlbums();
                else close();
            }
        });
        view.findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (images == null) showImages(albums.get(position));
                else pick(images.get(position), true);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Returning false on the album list leaves the long press unconsumed.
                if (images == null) return false;
                pick(images.get(position), false);
                return true;
            }
        });
        // Clearing first keeps a recreated view from listing every album twice.
        albums.clear();
        findAlbums(Environment.getExternalStorageDirectory());
        showAlbums();
        return view;
    }

    /** Adds every folder under dir (hidden ones left out) that holds images as an album. */
    void findAlbums(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        List<File> pictures = new ArrayList<>();
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            // Subfolders are searched before this folder is added, so nested albums come before
            // their parent.
            if (f.isDirectory()) findAlbums(f);
            else if (isImage(f)) pictures.add(f);
        }
        // The count is the images directly in this folder, and the cover is the first in name
        // order. For example, Camera holding a.jpg, b.png and notes.txt becomes Camera, "2",
        // .../a.jpg.
        if (!pictures.isEmpty())
            albums.add(new GalleryItem(dir.getName(), String.valueOf(pictures.size()), pictures.get(0).getPath()));
    }

    static boolean isImage(File f) {
        // Lowercasing makes the check ignore case, so PHOTO.JPG counts.
        String name = f.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
    }

    void showAlbums() {
        images = null;
        titleView.setText(R.string.gallery_albums);
        gridView.setAdapter(new GridImageAdapter(getActivity(), albums, gridView));
    }

    void showImages(GalleryItem album) {
        images = new ArrayList<>();
        // The folder is found again as the cover's parent, and only its own files are listed, not
        // its subfolders.
        File[] files = new File(album.imagePath).getParentFile().listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isFile() || !isImage(f)) continue;
            GalleryItem item = new GalleryItem("", "", f.getPath());
            // Restores the marks of earlier picks, counting a path picked twice as 2.
            for (String path : selected) if (path.equals(item.imagePath)) item.selectedCount++;
            images.add(item);
        }
        titleView.setText(album.getPath());
        gridView.setAdapter(new GridImageAdapter(getActivity(), images, gridView));
    }

    void pick(GalleryItem item, boolean add) {
        if (add) {
            // At nine picks, a tenth is refused with a toast and nothing changes.
            if (selected.size() >= MAX_PHOTOS) {
                Toast.makeText(getActivity(), getString(R.string.gallery_max, MAX_PHOTOS), Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item.imagePath);
            item.selectedCount++;
            // In single or mirror mode, the first pick opens the editor at once and the title
            // update is skipped.
            if (singleEditor || mirrorMode) {
                done();
                return;
            }
        } else {
            // List.remove drops only the first match, so a photo picked twice keeps one pick; a
            // long press on an unpicked photo changes nothing.
            if (!selected.remove(item.imagePath)) return;
            item.selectedCount--;
        }
        titleView.setText(getString(R.string.gallery_selected, selected.size()));
        ((GridImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    void done() {
        if (selected.isEmpty()) {
            Toast.makeText(getActivity(), R.string.gallery_pick_one, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // Mirror mode is checked first, so it wins if the single flag is also set.
        if (mirrorMode) {
            intent = new Intent(getActivity(), MirrorImageActivity.class);
            intent.putExtra("selectedImagePath", selected.get(0));
            intent.putExtra("isSession", false);
            // The size cap is for one image: the longer screen side, at most 1500.
            intent.putExtra("MAX_SIZE", ImageUtils.computeMaxSize(getActivity(), 1, 1500.0f));
        } else {
            intent = new Intent(getActivity(), CreateCollageActivity.class);
            if (singleEditor) {
                intent.putExtra("selected_image_path", selected.get(0));
            } else {
                // All picks go in picking order, repeats included.
                intent.putExtra("selected_image_paths", selected.toArray(new String[0]));
                intent.putExtra("is_scrap_book", scrapbookMode);
            }
        }
        // A one-photo pick starts afresh when the user comes back.
        if (singleEditor || mirrorMode) clearSelection();
        // Collage and scrapbook picks are kept, so they are still marked on return.
        startActivity(intent);
    }

    void clearSelection() {
        selected.clear();
        if (images != null) {
            // Only the open album's items carry counts; album entries are never counted.
            for (GalleryItem item : images) item.selectedCount = 0;
            ((GridImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Removes the gallery from its activity. */
    public void close() {
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state, at the cost that the change may be lost if that state is restored.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public void setSingleEditor(boolean singleEditor) {
        this.singleEditor = singleEditor;
    }

    public void setScrapbookMode(boolean scrapbookMode) {
        this.scrapbookMode = scrapbookMode;
    }

    public void setMirrorMode(boolean mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    /** DEFAULT_MODE goes back to the album list. */
    public void setDefaultMode(int mode) {
        // Before onCreateView, gridView is null and the call does nothing.
        if (mode == DEFAULT_MODE && gridView != null) showAlbums();
    }
}
