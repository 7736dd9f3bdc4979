// Stand-in for the GalleryFinal library (not served): the photo picker screen. Lists the photos of
// external storage (Pictures and DCIM, newest first) in a grid, thumbnails through the CoreConfig's
// ImageLoader; single mode keeps the last tapped photo, multi mode up to maxSize in tap order;
// "Done" hands the paths to the callback (an empty pick is reported as a failure).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.zennomex.pipcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoPickActivity extends Activity {

    private final List<File> photos = new ArrayList<File>();
    private final List<String> selected = new ArrayList<String>();
    private CoreConfig coreConfig;
    private TextView title;
    private PhotoAdapter adapter;
    private Drawable defaultDrawable;
    private int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coreConfig = GalleryFinal.getCoreConfig();
        if (coreConfig == null) {
            finish();
            return;
        }
        setContentView(R.layout.gf_photo_pick);
        title = (TextView) findViewById(R.id.gf_title);
        GridView grid = (GridView) findViewById(R.id.gf_grid);
        if (coreConfig.getThemeConfig() != null && coreConfig.getThemeConfig().getPreviewBg() != null) {
            grid.setBackground(coreConfig.getThemeConfig().getPreviewBg());
        }
        defaultDrawable = new ColorDrawable(Color.LTGRAY);
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

        // This stub finds photos by walking the public Pictures and DCIM folders, skipping
        // dot-named entries and matching file extensions; the library reads them from the
        // MediaStore instead.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = b.lastModified() - a.lastModified();
                return d > 0 ? 1 : d < 0 ? -1 : a.getName().compareTo(b.getName());
            }
        });
        findViewById(R.id.gf_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);

        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        PauseOnScrollListener pauseOnScrollListener = coreConfig.getPauseOnScrollListener();
        if (pauseOnScrollListener != null) {
            pauseOnScrollListener.setActivity(this);
            grid.setOnScrollListener(pauseOnScrollListener);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position).getAbsolutePath();
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (!GalleryFinal.isMutiSelect()) {
                    selected.clear();
                    selected.add(path);
                } else if (selected.size() < GalleryFinal.getMaxSize()) {
                    selected.add(path);
                } else {
                    Toast.makeText(PhotoPickActivity.this,
                            getString(R.string.gf_max_reached, GalleryFinal.getMaxSize()),
                            Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        findViewById(R.id.gf_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        updateTitle();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file);
            } else {
                String name = file.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                    photos.add(file);
                }
            }
        }
    }

    private void updateTitle() {
        if (GalleryFinal.isMutiSelect()) {
            title.setText(getString(R.string.gf_title_muti, selected.size(), GalleryFinal.getMaxSize()));
        } else {
            title.setText(R.string.gf_title_single);
        }
    }

    private void done() {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        int requestCode = GalleryFinal.getRequestCode();
        finish();
        if (callback == null) {
            return;
        }
        if (selected.isEmpty()) {
            callback.onHanlderFailure(requestCode, getString(R.string.gf_no_photo));
            return;
        }
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (String path : selected) {
            result.add(new PhotoInfo(path));
        }
        callback.onHanlderSuccess(requestCode, result);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            if (cell == null) {
                cell = LayoutInflater.from(PhotoPickActivity.this).inflate(R.layout.gf_item_photo, parent, false);
            }
            GFImageView image = (GFImageView) cell.findViewById(R.id.gf_photo);
            TextView check = (TextView) cell.findViewById(R.id.gf_check);
            String path = photos.get(position).getAbsolutePath();
            ((TextView) cell.findViewById(R.id.gf_name)).setText(photos.get(position).getName());
            coreConfig.getImageLoader().displayImage(PhotoPickActivity.this, path, image, defaultDrawable,
                    thumbSize, thumbSize);
            int order = selected.indexOf(path);
            if (order >= 0) {
                check.setText(GalleryFinal.isMutiSelect() ? String.valueOf(order + 1) : "\u2713");
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            return cell;
        }
    }
}
