/*
 * Builds a grid with one cell per drawable in WALLPAPERS, loading each image through Glide into a
 * recycled ImageView. A tap replaces the fragment in container_body with a FullScreenFragment for
 * that drawable and puts the swap on the back stack, so Back pops it and restores the grid.
 */
package apps.hdwallpapers.livewallpapers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The wallpaper list that Main attaches: a grid of the app's wallpapers. A tap shows that
 * wallpaper full screen in the same container; Back returns to the list.
 */
public class LoveWallpaper extends Fragment {
    /**
     * The drawable ids serve as the grid's items, its item ids and the argument handed to
     * FullScreenFragment, so their order is the grid's order.
     */
    static final int[] WALLPAPERS = {R.drawable.wall1, R.drawable.wall2, R.drawable.wall3,
            R.drawable.wall4, R.drawable.wall5, R.drawable.wall6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_love_wallpaper, container, false);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return WALLPAPERS.length;
            }

            @Override
            public Object getItem(int position) {
                return WALLPAPERS[position];
            }

            @Override
            public long getItemId(int position) {
                // The item id is the drawable id itself, so grid.getItemIdAtPosition(4) returns
                // R.drawable.wall5.
                return WALLPAPERS[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid hands back a cell it made earlier, or null for a new cell; only
                // ImageViews are ever returned, so the cast holds.
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(getContext());
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // 160 dp converted to pixels; at density 2.0 each cell is 320 px tall and full
                    // column width.
                    cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (160 * getResources().getDisplayMetrics().density)));
                }
                // Glide tied to this fragment cancels loads when the fragment goes away, and a new
                // load into a recycled cell replaces the one still pending for its old position.
                Glide.with(LoveWallpaper.this).load(WALLPAPERS[position]).into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // addToBackStack is what lets Back undo the replace; without it Back would leave
                // Main instead of returning to the grid.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.container_body, FullScreenFragment.newInstance(WALLPAPERS[position]))
                        .addToBackStack(null)
                        .commit();
            }
        });
        return grid;
    }
}
