/*
 * Translates between layout resource ids, the tags on a layout's root view, and the binding
 * classes, so a binding object can be built for an inflated view. getLayoutId turns a root tag
 * into a layout id, and getDataBinder takes that id plus the view and picks a binding. Most
 * layouts go through their class's static bind; the two layouts that exist in several screen-size
 * folders instead read the tag again to choose the variant's constructor. The id passed to
 * getDataBinder must match the view's tag, because those multi-variant cases reject any tag
 * outside their three known strings. The class keeps no state between calls.
 */
package android.databinding;

import android.view.View;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.databinding.ActivityAboutBinding;
import com.kh.pisey.khmermusic.databinding.ActivityLocalMusicViewPagerBinding;
import com.kh.pisey.khmermusic.databinding.ActivityLocalTrackBinding;
import com.kh.pisey.khmermusic.databinding.ActivityRequestSongBinding;
import com.kh.pisey.khmermusic.databinding.ActivitySoundCloudMusicBinding;
import com.kh.pisey.khmermusic.databinding.CustomMediaControllerBinding;
import com.kh.pisey.khmermusic.databinding.DrawerVideoPlayerBinding;
import com.kh.pisey.khmermusic.databinding.DrawerViewPagerAltBinding;
import com.kh.pisey.khmermusic.databinding.DrawerViewPagerBinding;
import com.kh.pisey.khmermusic.databinding.FragmentAlbumMusicBinding;
import com.kh.pisey.khmermusic.databinding.FragmentArtistMusicBinding;
import com.kh.pisey.khmermusic.databinding.FragmentEnglishSongBinding;
import com.kh.pisey.khmermusic.databinding.KoreaSongBinding;
import com.kh.pisey.khmermusic.databinding.LocalMusicBinding;
import com.kh.pisey.khmermusic.databinding.PlayerBinding;
import com.kh.pisey.khmermusic.databinding.PlayerControlsBinding;
import com.kh.pisey.khmermusic.databinding.PlayerControlsVariantOneBinding;
import com.kh.pisey.khmermusic.databinding.PlayerControlsVariantTwoBinding;
import com.kh.pisey.khmermusic.databinding.ThaiSongBinding;

class DataBinderMapper {
    final static int INITIAL_CAPACITY = 16;
    /**
     * The app's minSdkVersion; from 14 on a binding is kept in its root view's tag.
     */
    public final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {

    }

    //region Get binders

    // getting 1 view and its layout id and mapping it to ViewDataBinding
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,View view,int layoutId) {
        // Each case hands the view to the matching binding; a layout id with no case falls through
        // to the null at the end rather than throwing.
        switch (layoutId){
            case R.layout.activity_about:
                return ActivityAboutBinding.bind(view,bindingComponent);
            case R.layout.activity_local_music_view_pager:
                return ActivityLocalMusicViewPagerBinding.bind(view,bindingComponent);
            case R.layout.activity_local_track:
                return ActivityLocalTrackBinding.bind(view,bindingComponent);
            case R.layout.activity_request_song:
                return ActivityRequestSongBinding.bind(view,bindingComponent);
            case R.layout.activity_sound_cloud_music:
                return ActivitySoundCloudMusicBinding.bind(view,bindingComponent);
            // activity_video_main has a default, a large and an xlarge version, each with its own
            // binding class, so the id alone can't pick one and the root tag decides.
            case R.layout.activity_video_main:
            {
                final Object tag = view.getTag();
                // A null tag can't match any of the three variants, so this throws, unlike unknown
                // ids, which return null.
                if(null == tag) {
                    throw new RuntimeException("view must have a tag");
                }

                // For example, a view inflated from the layout-large folder carries
                // "layout-large/activity_video_main_0" and gets a DrawerViewPagerBinding; equals
                // means the folder prefix and the _0 suffix must match exactly.
                if ("layout/activity_video_main_0".equals(tag)) {
                    return new DrawerVideoPlayerBinding(bindingComponent,view);
                }
                if ("layout-large/activity_video_main_0".equals(tag)) {
                    return new DrawerViewPagerBinding(bindingComponent,view);
                }
                if ("layout-xlarge/activity_video_main_0".equals(tag)) {
                    return new DrawerViewPagerAltBinding(bindingComponent,view);
                }
                // A non-null tag naming another folder or layout ends here, so a mismatched id and
                // tag never build the wrong binding.
                throw new IllegalArgumentException("The tag for activity_video_main is invalid. Received: " + tag);
            }
            case R.layout.custom_media_controller:
                return CustomMediaControllerBinding.bind(view,bindingComponent);
            case R.layout.fragment_album_music:
                return FragmentAlbumMusicBinding.bind(view,bindingComponent);
            case R.layout.fragment_artist_music:
                return FragmentArtistMusicBinding.bind(view,bindingComponent);
            case R.layout.fragment_english_song:
                return FragmentEnglishSongBinding.bind(view,bindingComponent);
            // Resolved the same way as activity_video_main; the checks come in a different order,
            // which can't change the result because the three tags are distinct strings.
            case R.layout.fragment_media_control:
            {
                final Object tag = view.getTag();
                if(null == tag) {
                    throw new RuntimeException("view must have a tag");
                }

                if ("layout-large/fragment_media_control_0".equals(tag)) {
                    return new PlayerControlsVariantOneBinding(bindingComponent,view);
                }
                if ("layout/fragment_media_control_0".equals(tag)) {
                    return new PlayerControlsBinding(bindingComponent,view);
                }
                if ("layout-xlarge/fragment_media_control_0".equals(tag)) {
                    return new PlayerControlsVariantTwoBinding(bindingComponent,view);
                }
                throw new IllegalArgumentException("The tag for fragment_media_control is invalid. Received: " + tag);
            }
            case R.layout.fragment_player:
                return PlayerBinding.bind(view,bindingComponent);
            case R.layout.fragment_thai_song:
                return ThaiSongBinding.bind(view,bindingComponent);
            case R.layout.fragment_korea_song:
                return KoreaSongBinding.bind(view,bindingComponent);
            case R.layout.fragment_local_music:
                return LocalMusicBinding.bind(view,bindingComponent);

        }
        // Reached only by ids with no case above, such as the 0 that getLayoutId returns for an
        // unknown tag.
        return null;
    }

    // no layout maps several views to one binding
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,View[] views,int layoutId) {
        // Returns null for every id and array, including a null or empty array.
        return null;
    }

    //endregion

    /**
     * Maps a root view's tag, "layout/<name>_0" or a qualified folder's "layout-large/<name>_0",
     * to the layout's id; 0 tells DataBindingUtil the view is no binding layout.
     */
    int getLayoutId(String tag) {
        // A view with no tag maps to the same 0 as an unknown tag, instead of reaching the string
        // switch, which would throw NullPointerException on null.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_about_0":
                return R.layout.activity_about;
            case "layout/activity_local_music_view_pager_0":
                return R.layout.activity_local_music_view_pager;
            case "layout/activity_local_track_0":
                return R.layout.activity_local_track;
            case "layout/activity_request_song_0":
                return R.layout.activity_request_song;
            case "layout/activity_sound_cloud_music_0":
                return R.layout.activity_sound_cloud_music;
            // All three folder variants map to one id; getDataBinder then reads the tag a second
            // time to pick the variant's binding class.
            case "layout/activity_video_main_0":
            case "layout-large/activity_video_main_0":
            case "layout-xlarge/activity_video_main_0":
                return R.layout.activity_video_main;
            case "layout/custom_media_controller_0":
                return R.layout.custom_media_controller;
            case "layout/fragment_album_music_0":
                return R.layout.fragment_album_music;
            case "layout/fragment_artist_music_0":
                return R.layout.fragment_artist_music;
            case "layout/fragment_english_song_0":
                return R.layout.fragment_english_song;
            case "layout/fragment_media_control_0":
            case "layout-large/fragment_media_control_0":
            case "layout-xlarge/fragment_media_control_0":
                return R.layout.fragment_media_control;
            case "layout/fragment_player_0":
                return R.layout.fragment_player;
            case "layout/fragment_thai_song_0":
                return R.layout.fragment_thai_song;
            case "layout/fragment_korea_song_0":
                return R.layout.fragment_korea_song;
            case "layout/fragment_local_music_0":
                return R.layout.fragment_local_music;
        }
        // Any tag not listed above, whatever its folder prefix, returns 0.
        return 0;
    }

    /**
     * No layout declares a variable, so only BR's _all (0) has a name.
     */
    String convertBrIdToString(int id) {
        // For example, convertBrIdToString(0) gives "_all" and convertBrIdToString(5) gives null.
        return id == 0 ? "_all" : null;
    }
}
