/*
 * Backs a RecyclerView of the media files in one group, binding each row to a still image, a
 * VideoView or the adapter's own MediaPlayer depending on the entry's source ordinal. Binding runs
 * bindMedia and then applyMediaState, which for video calls showItem. showItem shows the row's
 * overlay controls in portrait or asks the activity to hide them otherwise, then schedules a
 * delayed hide task through scheduleHide. All rows share a single MediaControlView; it first
 * drives this adapter's MediaPlayer through the MediaPlayerControl methods, and
 * setupVideoController rebinds it to whichever row's VideoView was bound last. The controlsVisible
 * flag, also shared, decides whether each row's delete and select icons are shown.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaScalableViewTouch;
import com.mirolix.modules.DelaVideoView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.browser.FileUtils;
import app.browser.MediaControlView;
import app.db.DelaConstants;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.FileGroupSet;
import app.raldevan.actions.TransferFile;
import app.util2.Analytics;
import app.util2.DateUtils;

public class VideoPlayer extends RecyclerView.Adapter implements MediaController.MediaPlayerControl
{

    /**
     * As an inner class the holder reads the adapter's shareActivity, controller and
     * controlsVisible while it is built, so the adapter constructor must have set them before any
     * row is created.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder
    {
        public final DelaScalableViewTouch   mediaImage;
        public final ImageView               selectedIcon;
        public final ImageView               selectedContainer;
        public final DelaVideoView           videoView;
        public final ImageView               deleteIcon;
        public final ImageView               deleteContainer;
        public final RelativeLayout          videoWrapper;
        public final ImageView               forwardButton;
        public final ImageView               backwardButton;
        public final ImageView               playPauseButton;

        /**
         * mediaType is overwritten from the entry's source on each bind, and position holds the
         * adapter index set in onBindViewHolder and later read by showItem.
         */
        public boolean                       prepared = false;
        public MediaPlayer                   mediaPlayer = null;
        public DelaConstants.ShareObjectType mediaType = DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE;
        public int                           position;
        public final VideoPlayer             adapter = VideoPlayer.this;
            
        public MediaViewHolder(View view)
        {
            super(view);

            mediaImage = view.findViewById(R.id.raldevan_media_item_image_view);
            selectedIcon = view.findViewById(R.id.raldevan_media_item_entity_selected);
            selectedContainer = view.findViewById(R.id.raldevan_media_item_entity_selected_cntr);
            videoView = view.findViewById(R.id.raldevan_media_item_video_view); 
            deleteIcon = view.findViewById(R.id.raldevan_media_item_entity_delete);
            deleteContainer = view.findViewById(R.id.raldevan_media_item_entity_delete_cntr);
            videoWrapper = view.findViewById(R.id.raldevan_media_item_video_wrapper);
            playPauseButton = view.findViewById(R.id.raldevan_media_item_video_play_pause_button);
            forwardButton = view.findViewById(R.id.raldevan_media_item_video_forward_button);
            backwardButton = view.findViewById(R.id.raldevan_media_item_video_backward_button);

            mediaImage.setRaldeVanActivity(shareActivity);
            videoView.setRaldeVan(shareActivity);

            // New rows copy the current controlsVisible state, so rows created while the controls
            // are hidden start with their delete and select icons invisible.
            if (controlsVisible == false)
            {
                deleteIcon.setVisibility(View.INVISIBLE);
                selectedIcon.setVisibility(View.INVISIBLE);                
            }

            // The select icon and its container share one listener, as do the delete icon and its
            // container, so either tap area acts the same.
            ShowMenuClickListener menuListener = new ShowMenuClickListener(this);
            ShareItemClickListener shareListener = new ShareItemClickListener(this);
            selectedIcon.setOnClickListener(menuListener);
            selectedContainer.setOnClickListener(menuListener);
            deleteIcon.setOnClickListener(shareListener);
            deleteContainer.setOnClickListener(shareListener);
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.setOnCompletionListener(new FileItem(this));
            // The controller is one object for the whole adapter, so each holder built replaces
            // its click listener, and the most recently created holder receives the clicks.
            controller.setOnClickListener(new VideoPlayClickListener(this));
            videoView.setPlayPauseListener(new VideoViewCallback(this));

            forwardButton.setOnClickListener(new SeekForwardListener(this));
            backwardButton.setOnClickListener(new RewindClickListener(this));
            playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
            videoWrapper.setOnLongClickListener(new ItemLongClickListener(this));
            videoWrapper.setOnClickListener(new VideoWrapperClickListener(this));
        }

        /**
         * Toggles selection for the entry at the holder's current adapter position;
         * getAdapterPosition is negative once the holder is no longer bound, and then nothing
         * changes.
         */
        public void refreshSelection()
        {
            int position = this.getAdapterPosition();

            if (position >= 0)
            {
                TransferFile entry = getMedia(position);

                if (entry != null)
                {
                    selectionCallback.toggleSelection(entry);
                    // The checkbox icon is read from entry.selected after the selection callback
                    // has run.
                    selectedIcon.setImageResource(entry.selected ? 
                                                          R.drawable.ic_dela_checkbox_square_checked_white_color : 
                                                          R.drawable.ic_dela_checkbox_square_white_color);

                    // Both this list and the activity's document list are refreshed after the
                    // change.
                    VideoPlayer.this.notifyDataSetChanged();
                    shareActivity.docList.refreshList();
                }
            }
        }
    }

    public final Context             context;
    public final LayoutInflater      inflater;
    /**
     * Source of every row; the count and all lookups read mediaGroup.fileList.items.
     */
    public final DayBucket             mediaGroup;
    public final RaldeVan           shareActivity;
    /**
     * Created once per adapter and reused for every ordinal-2 entry; playerPath holds the path
     * last started successfully on it, or null.
     */
    public final MediaPlayer         player;
    private String                   playerPath = null;
    public final MediaControlView    controller;
    public final ShareDocAdapter     selectionCallback;

    /**
     * Shared by all rows; applyMediaState reads it to show or hide each row's delete and select
     * icons, and showItem sets it true.
     */
    public boolean             controlsVisible;
    /**
     * Set to DateUtils.getCurrentTime on every showItem call.
     */
    public long                lastEventTime;
    public int                 pendingIndex;
    /**
     * While hideScheduled is set no new hide task is posted; pendingHide is the task last posted
     * to the media list, kept so it can be removed.
     */
    public boolean             hideScheduled;
    public Runnable            pendingHide;

    /**
     * Static, so it is shared by every VideoPlayer and reset to -1 each time one is constructed.
     */
    public static int          lastPlayedPosition;

    /**
     * Builds the MediaPlayer and the shared MediaControlView and resets all visibility and hide
     * state; calling applyPadding with false gives the controller its bottom padding.
     */
    public VideoPlayer(Context pContext,
                         DayBucket pMediaGroup,
                         RaldeVan pActivity,
                         ShareDocAdapter pSelectionCallback)
    {
        context  = pContext;
        inflater = LayoutInflater.from(pContext);

        mediaGroup         = pMediaGroup;
        shareActivity      = pActivity;
        player             = new MediaPlayer();
        controller         = new MediaControlView(context, shareActivity);
        selectionCallback  = pSelectionCallback;

        // Until a video row is bound, the controller drives this adapter, whose MediaPlayerControl
        // methods forward to player.
        controller.setMediaPlayer(this);

        controlsVisible  = false;
        lastPlayedPosition = -1;
        lastEventTime    = 0L;
        pendingIndex     = 0;
        hideScheduled    = false;
        pendingHide      = null;

        applyPadding(false);
    }

    /**
     * Counts the entries in the group's file list, giving 0 when the group or its list is null;
     * this matches getMediaCount.
     */
    @Override
    public int getItemCount()
    {
        int folderCount = 0;

        if (mediaGroup != null)
        {
            FileGroupSet fileList = mediaGroup.fileList;

            if (fileList != null)
            {
                folderCount = fileList.items.size();
            }
        }

        return folderCount;
    }

    /**
     * Returns the holder of the first visible row, or null when there is no layout manager,
     * nothing is visible, the position is not below the media count, or that row's holder is not
     * laid out. The cast requires a LinearLayoutManager.
     */
    public MediaViewHolder findCurrentHolder(RecyclerView playView)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager)playView.getLayoutManager();

        if (layoutManager != null)
        {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();

            if (firstPosition >= 0 && firstPosition < getMediaCount())
            {
                RecyclerView.ViewHolder holder = playView.findViewHolderForAdapterPosition(firstPosition);
                
                if (holder instanceof MediaViewHolder)
                {
                    return ((MediaViewHolder)holder);
                }
            }
        }

        return null;
    }

    /**
     * Binds row i by setting the checkbox icon and media type, passing the entry to bindMedia and
     * then updating the activity title; positions at or past the end of the list get a cleared,
     * invisible row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int i)
    {
        MediaViewHolder mediaHolder = (MediaViewHolder)pHolder;
        mediaHolder.position =  i;

        ArrayList<TransferFile> mediaList = mediaGroup.fileList.items; 
        RecyclerView playView = shareActivity.mediaItemList;
        LinearLayoutManager layoutManager = null;
        boolean active = false;

        if (playView != null)
        {
            layoutManager = (LinearLayoutManager)playView.getLayoutManager();
            // active is true only while the list's layout manager is attached to a window; it
            // decides below whether the title is set here or through onMediaItemSelected.
            active = layoutManager.isAttachedToWindow();
        }

        // Logged on each bind, including rebinds of recycled rows.
        Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "8");
        
        if (i < mediaList.size())
        {
            TransferFile entity = mediaList.get(i);

            mediaHolder.selectedIcon.setImageResource(entity.selected ? 
                                                          R.drawable.ic_dela_checkbox_square_checked_white_color : 
                                                          R.drawable.ic_dela_checkbox_square_white_color);

            mediaHolder.mediaType = entity.source;

            // bindImage true makes a video entry load its path, and 0 is the seek position used
            // when it is not started at once.
            bindMedia(mediaHolder, entity, true, 0);

            // With the list attached, onMediaItemSelected runs only when no row is visible yet, so
            // the first visible position is negative; with the list detached the title is set
            // straight from this entry and index.
            if (active == true)
            {
                int currentPosition = layoutManager.findFirstVisibleItemPosition();

                if (currentPosition < 0)
                {
                    shareActivity.onMediaItemSelected(playView, mediaHolder, false);
                }
            }
            else
            {
                shareActivity.updateMediaTitle(entity, i);           
            }

            // Keeps the title bar above the row that was just bound.
            shareActivity.mediaItemTitleContainer.bringToFront();
        }
        else
        {
            // Past the end of the list, any image Glide loaded into the view is cleared, every
            // part of the row is hidden, and the title is cleared for this index.
            Context context = mediaHolder.mediaImage.getContext();
            DelaScalableViewTouch imageView = mediaHolder.mediaImage;

            Glide.with(context).clear(imageView);

            mediaHolder.deleteIcon.setVisibility(View.INVISIBLE);
            mediaHolder.selectedIcon.setVisibility(View.INVISIBLE);
            mediaHolder.mediaImage.setVisibility(View.INVISIBLE);
            mediaHolder.videoView.setVisibility(View.INVISIBLE);
            mediaHolder.playPauseButton.setVisibility(View.INVISIBLE);

            shareActivity.updateMediaTitle(null, i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pGroup, int i)
    {
        View view = inflater.inflate(R.layout.item_raldevan_media_file, pGroup, false);

        return new MediaViewHolder(view);
    }

    /**
     * Points the shared controller at this row's VideoView and anchors it to the row's wrapper;
     * show(0) keeps a MediaController up until hide is called. After this, play and seek from the
     * controller reach the VideoView instead of player.
     */
    public void setupVideoController(MediaViewHolder holder)
    {
        VideoView videoView  = holder.videoView;
        RelativeLayout videoWrapper = holder.videoWrapper;
        MediaControlView controller = this.controller;

        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        controller.setAnchorView(videoWrapper);

        controller.show(0);
        controller.bringToFront();
    }

    public int getMediaCount()
    {
        int itemCount = 0;

        if (mediaGroup != null)
        {
            FileGroupSet fileList = mediaGroup.fileList;

            if (fileList != null)
            {
                itemCount = fileList.items.size();
            }
        }

        return itemCount;
    }

    /**
     * Returns the entry at position, or null when the list is null or position is at or past its
     * end; callers pass non-negative positions, for example refreshSelection checks position >= 0
     * first.
     */
    public TransferFile getMedia(int position)
    {
        TransferFile selectedMedia = null;

        FileGroupSet fileList = mediaGroup.fileList;

        if (fileList != null)
        {
            ArrayList<TransferFile> itemList = fileList.items;

            if (position < itemList.size())
            {
                selectedMedia = itemList.get(position);
            }
        }

        return selectedMedia;
    }

    /**
     * Shows a row's overlay and restarts its auto-hide. In portrait it reveals the image for
     * non-video entries, the delete and select icons, and the rename, size and back views, sets
     * controlsVisible, and updates the title; in any other orientation it asks the activity to
     * hide its controls. The video state also shows the play controls, and every call ends by
     * asking for a hide after 2500 ms.
     */
    public void showItem(MediaViewHolder holder, DelaConstants.ShareObjectType state, boolean animate)
    {
        lastEventTime = DateUtils.getCurrentTime();

        if (shareActivity.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if ((shareActivity.mediaItemAdapter != null) && (holder != null))
            {
                shareActivity.mediaItemTitleContainer.setVisibility(View.VISIBLE);

                // The entry is read through the activity's current adapter, which is not
                // necessarily this instance.
                VideoPlayer activeAdapter = shareActivity.mediaItemAdapter;
                TransferFile media = activeAdapter.getMedia(holder.position);

                ImageView deleteButton = holder.deleteIcon;
                ImageView selectButton = holder.selectedIcon;

                if (media.source != DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO)
                {
                    DelaScalableViewTouch imageView = holder.mediaImage;

                    imageView.setActionItemVisible(true);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.bringToFront();

                    // Only a reveal with animate set while controls are still hidden redraws all
                    // rows; controlsVisible is set true below, so later calls skip the redraw.
                    if ((animate == true) && (activeAdapter.controlsVisible == false))
                    {
                        activeAdapter.notifyDataSetChanged();
                    }
                }

                deleteButton.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.VISIBLE);
                deleteButton.bringToFront();
                selectButton.bringToFront();

                activeAdapter.controlsVisible = true;

                shareActivity.mediaItemRenameText.setVisibility(View.VISIBLE);
                shareActivity.mediaItemSizeText.setVisibility(View.VISIBLE);
                
                // A non-empty video time text selects the video layout, showing the time and
                // hiding the edit and wallpaper options; an empty one selects the reverse.
                if (TextUtils.isEmpty(shareActivity.mediaItemVideoTimeText.getText()) == false)
                {
                    shareActivity.mediaItemVideoTimeText.setVisibility(View.VISIBLE);
                    shareActivity.mediaItemEditButton.setVisibility(View.INVISIBLE);
                    shareActivity.setWallpaperText.setVisibility(View.INVISIBLE);
                }
                else
                {
                    shareActivity.mediaItemVideoTimeText.setVisibility(View.INVISIBLE);
                    shareActivity.mediaItemEditButton.setVisibility(View.VISIBLE);
                    shareActivity.setWallpaperText.setVisibility(View.VISIBLE);
                }

                shareActivity.mediaItemBackButton.setVisibility(View.VISIBLE);
            }

            int position = holder.position;
            TransferFile media = getMedia(position);

            if (media != null)
            {
                shareActivity.updateMediaTitle(media, position);
            }
        }
        else
        {
            shareActivity.hideMediaControls(holder, animate);
        }

        // Only the video state shows the play controls here; other states leave them as they are.
        switch (state)
        {
            case RALDEVAN_OBJECT_VIDEO:
            {
                setControlsVisible(holder, true);
                break;
            }
        }
        
        // The hide is requested after 2500 ms, but scheduleHide ignores it if a hide is already
        // scheduled.
        scheduleHide(holder, state, 2500);
    }

    // Replaces any pending hide task with a new one posted on the media list.
    public void scheduleHide(MediaViewHolder holder, DelaConstants.ShareObjectType state, long delta)
    {
        // While hideScheduled is true later calls do nothing, so the first delay stands; for
        // example two showItem calls one second apart leave a single task due 2500 ms after the
        // first.
        if (hideScheduled == false)
        {
            ViewGroup playView = shareActivity.mediaItemList;

            hideScheduled = true;

            if (pendingHide != null)
            {
                // The old task is removed before a new one is posted, so at most one hide task
                // from this adapter is queued on the list.
                playView.removeCallbacks(pendingHide);
                pendingHide = null;
            }
    
            Runnable updateRunnable = new DelayedUpdateTask(this, holder, state);

            pendingHide = updateRunnable;

            playView.postDelayed(updateRunnable, delta);
        }
    }

    /**
     * Binds one entry by its source ordinal and then calls applyMediaState to set visibility.
     * bindImage decides whether a video entry's path is loaded again, and seekPosition is where a
     * video that is not started at once is positioned.
     */
    public void bindMedia(MediaViewHolder holder, TransferFile media, boolean bindImage, int seekPosition)
    {
        VideoView videoView  = holder.videoView;

        switch (media.source.ordinal())
        {
            // Ordinal 0 is a still image only: the video view is hidden and the thumbnail is drawn
            // into mediaImage.
            case 0:
            {
                videoView.setVisibility(View.INVISIBLE);
                FileUtils.showThumbnail(media,
                                                                                   holder.mediaImage,
                                                                                   holder.mediaImage.getContext(),
                                                                                   false);
                break;
            }

            // Ordinal 1 plays in the row's VideoView with the shared controller attached.
            case 1:
            {
                if (bindImage == true)
                {
                    videoView.setVideoPath(media.path);
                }

                setupVideoController(holder);

                DelaVideoView dlaVideo = holder.videoView;
                MediaController mediaController = controller;

                // A video that is already playing is left alone. Otherwise the activity's
                // videoPlaying flag chooses between starting playback at once, hiding the still
                // image, or seeking to seekPosition and showing a thumbnail in the video view.
                if (dlaVideo.isPlaying() == false)
                {
                    if (shareActivity.videoPlaying == true)
                    {
                        dlaVideo.setBackground(null);
                        dlaVideo.start();
                        mediaController.show(0);
                        holder.mediaImage.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        dlaVideo.seekTo(seekPosition);
                        mediaController.show(0);
                        shareActivity.videoPlaying = false;
    
                        Context context = dlaVideo.getContext();
                        FileUtils.loadVideoThumbnail(context, media, dlaVideo);
                    }
                }
                break;
            }

            // Ordinal 2 plays through the adapter's own MediaPlayer while mediaImage shows a
            // thumbnail.
            case 2:
            {
                RecyclerView playView = shareActivity.mediaItemList;
                // -1 when the list or its layout manager is missing, which counts as no visible
                // row below.
                int currentPosition = ((playView != null) && (playView.getLayoutManager() != null)) ?
                                          getFirstVisiblePosition(playView) : -1;

                // Playback starts only for the first visible row, or when none is known, and only
                // if the path differs from playerPath; rebinding the same file does not restart
                // it, while a different file resets the player.
                if (((currentPosition < 0) || (currentPosition == holder.position)) &&
                    (TextUtils.equals(media.path, playerPath) == false))
                {
                    try
                    {
                        // playerPath is cleared first and set only after start returns, so a
                        // failed setDataSource or prepare leaves it null and the next bind tries
                        // again; the exception is only printed.
                        playerPath = null;
                        player.reset();
                        player.setDataSource(media.path);
                        player.prepare();
                        player.start();
                        playerPath = media.path;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                FileUtils.showThumbnail(media,
                                                                                   holder.mediaImage,
                                                                                   holder.mediaImage.getContext(),
                                                                                   false);
                break;
            }
            
            // Any other ordinal hides both the video view and the image.
            default:
            {
                videoView.setVisibility(View.INVISIBLE);
                holder.mediaImage.setVisibility(View.INVISIBLE);
                break;
            }
        }

        applyMediaState(holder, media.source);
    }

    /**
     * Chooses which view of the row is visible for a source ordinal and matches the delete and
     * select icons to controlsVisible. Ordinal 1 shows the video view and calls showItem, which
     * also schedules a hide; ordinals 0 and 2 show the image and hide the controller; other
     * ordinals only get the icon update.
     */
    public void applyMediaState(MediaViewHolder holder, DelaConstants.ShareObjectType state)
    {
        VideoView videoView  = holder.videoView;
        DelaScalableViewTouch imageView  = holder.mediaImage;
        RelativeLayout videoWrapper = holder.videoWrapper;
        ImageView playPauseButton = holder.playPauseButton;
        ImageView deleteButton = holder.deleteIcon;
        ImageView selectButton = holder.selectedIcon;

        switch (state.ordinal())
        {
            case 1:
            {
                // Read before the visibility changes, so the button shows play when the video is
                // stopped and pause when it runs.
                boolean videoStopped = (!videoView.isPlaying());

                imageView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoWrapper.setVisibility(View.VISIBLE);
                videoView.bringToFront();
                videoView.requestFocus();
                updatePlayButton(videoView, holder, playPauseButton, videoStopped);

                showItem(holder, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
                break;
            }

            case 0:
            case 2:
            {
                videoView.setVisibility(View.INVISIBLE);

                imageView.setVisibility(View.VISIBLE);
                imageView.bringToFront();
                setControllerVisible(false);
                break;
            }
        }

        if (controlsVisible == true)
        {
            deleteButton.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.VISIBLE);
            selectButton.bringToFront();
            deleteButton.bringToFront();
        }
        else
        {
            deleteButton.setVisibility(View.INVISIBLE);
            selectButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * newState true means stopped and shows the play icon; false shows pause and raises the video
     * view. The three buttons and the controller are raised afterwards, so the video never covers
     * them.
     */
    public void updatePlayButton(VideoView videoView, MediaViewHolder holder, ImageView playPauseButton, boolean newState)
    {
        ImageView forwardButton = holder.forwardButton;
        ImageView backwardButton = holder.backwardButton;

        if (newState == true)
        {
            playPauseButton.setImageResource(R.drawable.ic_dela_generic_play_icon);
        }
        else
        {
            videoView.bringToFront();
            playPauseButton.setImageResource(R.drawable.ic_dela_generic_pause_icon);
        }

        playPauseButton.bringToFront();
        backwardButton.bringToFront();
        forwardButton.bringToFront();
        controller.bringToFront();
    }

    /**
     * A null card is ignored; otherwise the row's three playback buttons are shown or hidden
     * together with the shared controller.
     */
    public void setControlsVisible(MediaViewHolder activeCard, boolean newState)
    {
        if (activeCard != null)
        {
            ImageView playPauseButton = activeCard.playPauseButton;
            ImageView backwardButton = activeCard.backwardButton;
            ImageView forwardButton = activeCard.forwardButton;

            if (newState == true)
            {
                playPauseButton.setVisibility(View.VISIBLE);
                backwardButton.setVisibility(View.VISIBLE);       
                forwardButton.setVisibility(View.VISIBLE);

                setControllerVisible(true);
            }
            else
            {
                playPauseButton.setVisibility(View.INVISIBLE);
                backwardButton.setVisibility(View.INVISIBLE);       
                forwardButton.setVisibility(View.INVISIBLE);

                setControllerVisible(false);
            }
        }
    }

    /**
     * show(0) keeps a MediaController up until hide is called; the view's visibility is set as
     * well so it matches.
     */
    public void setControllerVisible(boolean newState)
    {
        if (newState == true)
        {
            controller.show(0);
            controller.setVisibility(View.VISIBLE);
        }
        else
        {
            controller.hide();
            controller.setVisibility(View.INVISIBLE);
        }
    }
        
    @Override
    public void start()
    {
        // These MediaPlayerControl methods forward to player and serve the controller only until
        // setupVideoController gives it a VideoView.
        player.start();
    }

    @Override
    public void pause()
    {
        player.pause();
    }

    @Override
    public int getDuration()
    {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition()
    {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int i)
    {
        player.seekTo(i);
    }

    @Override
    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage()
    {
        // A constant 0, so the controller shows no buffered range.
        return 0;
    }

    @Override
    public boolean canPause()
    {
        // Always allow pausing.
        return true;
    }

    @Override
    public boolean canSeekBackward()
    {
        // Always allow rewinding
        return true;
    }

    @Override
    public boolean canSeekForward()
    {
        // Always allow fast forard.
        return true;
    }

    @Override
    public int getAudioSessionId()
    {
        return player.getAudioSessionId();
    }

    /**
     * attached true removes all padding; false adds bottom padding equal to the video button
     * margin, which is what the constructor uses.
     */
    public void applyPadding(boolean attached)
    {
        if (attached == true)
        {
            controller.setPadding(0, 0, 0, 0);            
        }
        else
        {
            int buttonMargin = context.getResources().getDimensionPixelOffset(R.dimen.raldevan_media_item_video_button_margin);
            controller.setPadding(0, 0, 0, buttonMargin);
        }
    }

    /**
     * Requires a LinearLayoutManager; findFirstVisibleItemPosition gives RecyclerView.NO_POSITION,
     * which is -1, when nothing is visible.
     */
    public int getFirstVisiblePosition(RecyclerView playView)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager)playView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }
}
