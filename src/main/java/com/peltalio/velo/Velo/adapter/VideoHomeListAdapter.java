/*
 * Fills RecyclerView rows from a list of YouTube search results, reading title, channel, publish
 * time, thumbnail and id from each SearchResult and taking the view count and duration from a
 * second map that pairs each result with its full Video. RecyclerView calls onCreateViewHolder to
 * inflate a row and its holder, then onBindViewHolder per position, with getItemCount bounding the
 * positions. Publish time becomes a span relative to now, ISO 8601 duration text becomes a clock
 * reading, and formatBigInteger shortens counts using the static suffix table.
 */
package com.peltalio.velo.Velo.adapter;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltalio.velo.R;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.apache.xerces.jaxp.datatype.DatatypeFactoryImpl;

public class VideoHomeListAdapter extends RecyclerView.Adapter<VideoHomeListAdapter.VideoHomeListViewHolder> {

    //Videos List
    private List<SearchResult> videoList;
    private HashMap<SearchResult, Video> detailVideo;

    //Number Formatter
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        // Keys are the powers of 1000 at which each suffix starts; floorEntry in formatBigInteger
        // picks one, so 2_500_000 gets M.
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    private static RadioButton lastChecked = null;
    private static int lastCheckedPos = 0;

    //ViewHolder
    public class VideoHomeListViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView channel;
        public TextView views;
        public TextView uploadtime;
        public TextView duration;
        public ImageView thumbnail;

        /**
         * Child views are found once per inflated row and reused each time the holder is rebound.
         */
        public VideoHomeListViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.videolist_title);
            channel = itemView.findViewById(R.id.videolist_channel);
            views = itemView.findViewById(R.id.videolist_views);
            uploadtime = itemView.findViewById(R.id.videolist_uploadtime);
            duration = itemView.findViewById(R.id.videolist_duration);
            thumbnail = itemView.findViewById(R.id.videolist_thumbnail);
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
     * only supplies layout params.
     */
    @NonNull
    @Override
    public VideoHomeListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //Create View
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_video_row, viewGroup, false);
        return new VideoHomeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHomeListViewHolder videoHomeListViewHolder, int i) {
        final SearchResult video = videoList.get(i);


        String STitle = video.getSnippet().getTitle();
        // Titles longer than 40 characters are cut to 40 and given an ellipsis, so 50 characters
        // become 43.
        if(STitle.length() > 40){
            STitle = STitle.substring(0,40) +"...";
        }
        videoHomeListViewHolder.title.setText(STitle);
        videoHomeListViewHolder.channel.setText(video.getSnippet().getChannelTitle());

        // Every result in the list needs a Video in detailVideo, looked up through SearchResult's
        // equals and hashCode; the same lookup supplies the duration below.
        videoHomeListViewHolder.views.setText(formatBigInteger(detailVideo.get(video).getStatistics().getViewCount().longValue()));


        com.google.api.client.util.DateTime dateTime = video.getSnippet().getPublishedAt();
        // The pattern needs milliseconds and a literal trailing Z. Text in any other shape throws
        // ParseException. The Z marks UTC, so the text is read in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // Stays 0 when parsing fails, so the relative text is then measured from the epoch.
        long timestamp = 0L;
        try  {
            Date date = format.parse(dateTime.toString());
            timestamp = date.getTime() + dateTime.getTimeZoneShift();
        }
        catch (ParseException e) {
            Log.e("DATETIME", e.getMessage());
            e.printStackTrace();
        }
        // Minutes are the finest unit reported, so a video published seconds ago is not shown in
        // seconds.
        CharSequence time = DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS);


        // ISO 8601 duration text such as PT1H2M3S, parsed by the XML Duration type into hour,
        // minute and second fields.
        String utubeDuration = detailVideo.get(video).getContentDetails().getDuration();
        DatatypeFactory dtf = null;
        Duration duration = null;
        try {
            dtf = DatatypeFactoryImpl.newInstance();
            duration = dtf.newDuration(utubeDuration);
        }
        catch (DatatypeConfigurationException e) {
            Log.e("DATETIME", e.getMessage() + e.getCause());
            e.printStackTrace();
        }

        int hour = duration.getHours();
        int minute = duration.getMinutes();
        int second = duration.getSeconds();

        videoHomeListViewHolder.uploadtime.setText(time);
        // PT4M5S shows as 04:05; PT1H2M3S shows as 01:02:03, since hours appear only when nonzero.
        if(hour == 0){
            videoHomeListViewHolder.duration.setText(String.format("%02d:%02d" , minute, second));
        }else {
            videoHomeListViewHolder.duration.setText(String.format("%02d:%02d:%02d" , hour, minute, second));
        }

        // Glide binds the load to the ImageView, so a recycled row's earlier request is dropped
        // before the high-quality thumbnail loads.
        Glide.with(videoHomeListViewHolder.thumbnail.getContext()).load(video.getSnippet().getThumbnails().getHigh().getUrl()).into(videoHomeListViewHolder.thumbnail);

        // A search result keeps its video id inside its id object.
        final String videoID = video.getId().getVideoId();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), videoID, Toast.LENGTH_SHORT).show();
            }
        };
    }

    //Format Views
    private static String formatBigInteger(final long value)
    {
        // -Long.MIN_VALUE overflows to itself, so that value is formatted as Long.MIN_VALUE + 1
        // instead.
        if( value == Long.MIN_VALUE ) return formatBigInteger(Long.MIN_VALUE + 1);
        if( value < 0) return "-" + formatBigInteger(-value);
        if( value < 1000) return Long.toString(value); //deal with easy case

        // The largest key not above the value gives divisor and suffix; any value of 1000 or more
        // finds one.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // One extra digit survives the division: 1234 gives 12, 15_000 gives 150.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only below 10 units and when nonzero: 12 gives 1.2k, 20 gives 2k, 150
        // gives 15k.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null for this count.
        return videoList.size();
    }

    /**
     * Keeps the caller's list and map themselves, so changes to them appear on later binds once
     * RecyclerView is notified.
     */
    public VideoHomeListAdapter(List<SearchResult> lVideo, HashMap<SearchResult, Video> lDetailVideo){
        videoList = lVideo;
        detailVideo = lDetailVideo;
    }
}
