/*
 * Binds a list of YouTube API Video objects into horizontal RecyclerView rows, one row per list
 * index. RecyclerView calls onCreateViewHolder to inflate a row and cache its child views in a
 * holder. It then calls onBindViewHolder to fill that holder from the Video at the given position:
 * a shortened title, the channel name, a compact view count from formatBigInteger, the relative
 * upload time, an mm:ss or hh:mm:ss duration and a Glide-loaded thumbnail. The constructor stores
 * the caller's list reference, and every bind and count reads that list.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltalio.velo.R;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.apache.xerces.jaxp.datatype.DatatypeFactoryImpl;

public class VideoListByIDAdapterHz extends RecyclerView.Adapter<VideoListByIDAdapterHz.VideoListViewHolder> {

    /**
     * Must be non-null, because both getItemCount and onBindViewHolder dereference it without a
     * check.
     */
    private List<Video> videoList;
    /**
     * Maps the smallest value each suffix covers to that suffix, so floorEntry can return the
     * largest threshold not above a given count.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    private static RadioButton lastChecked = null;
    private static int lastCheckedPos = 0;



    /**
     * Looks up the row's child views once, when the row is inflated, so that rebinding a recycled
     * row reuses them.
     */
    public class VideoListViewHolder extends RecyclerView.ViewHolder {
        public TextView title, channel, views, uploadtime, duration;
        public ImageView thumbnail;

        public VideoListViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.videolist_title);
            channel = view.findViewById(R.id.videolist_channel);
            views = view.findViewById(R.id.videolist_views);
            uploadtime = view.findViewById(R.id.videolist_uploadtime);
            duration = view.findViewById(R.id.videolist_duration);
            thumbnail = view.findViewById(R.id.videolist_thumbnail);

        }
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_video_row_horizontal, parent, false);

        return new VideoListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoListViewHolder holder, int position) {
        Video video = videoList.get(position);
        String mediumtitle = video.getSnippet().getTitle();
        String psPlayListTitle=mediumtitle;
        // A title longer than 40 characters keeps its first 40 and gains "...", so at most 43
        // characters are shown.
        if(mediumtitle.length()>40){psPlayListTitle= mediumtitle.substring(0,40) + "...";}
        holder.title.setText(psPlayListTitle);

        holder.channel.setText(video.getSnippet().getChannelTitle());
        holder.views.setText(formatBigInteger(video.getStatistics().getViewCount().longValue()));
// get date published, timestamp, current time
        DateTime utcPublishedAt=video.getSnippet().getPublishedAt();

//make sdf, set tz: the Z marks UTC
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // The pattern's trailing Z is a literal, so the UTC zone must be set here or the text
        // would be read in the device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long utcPublishedAtLong = 0L;
        long utcNow = System.currentTimeMillis();
        try {
            // Reformats the API DateTime as text, parses it back to epoch milliseconds and then
            // adds the value's time-zone shift; on a parse failure the value stays 0 and the
            // relative text is measured from the epoch.
            utcPublishedAtLong=(sdf.parse(utcPublishedAt.toString())).getTime() + utcPublishedAt.getTimeZoneShift() ;
        } catch (ParseException e) {
                Log.e("DATETIME", e.getMessage());
                e.printStackTrace();
        }
        // MINUTE_IN_MILLIS makes one minute the smallest unit shown, so an upload seconds old is
        // reported in minutes.
        CharSequence publishedAgo = DateUtils.getRelativeTimeSpanString(utcPublishedAtLong,utcNow, DateUtils.MINUTE_IN_MILLIS);
        String durationStr=video.getContentDetails().getDuration();

        Duration durationSt = null;
        int hourst=0,minutest=0,secondst=0;
        try {
            DatatypeFactory dataTypeFact=DatatypeFactoryImpl.newInstance();
            // The duration arrives as an ISO 8601 string; for example, PT1H2M3S yields hours 1,
            // minutes 2 and seconds 3.
            durationSt=dataTypeFact.newDuration(durationStr);
        } catch (DatatypeConfigurationException e) {
            Log.e("DATETIME", e.getMessage()+e.getCause());
            e.printStackTrace();
        }
        // If the factory could not be created, all three fields stay 0 and the row shows 00:00.
        if(durationSt!=null) {
            hourst = durationSt.getHours();
            minutest = durationSt.getMinutes();
            secondst = durationSt.getSeconds();
        }

        holder.uploadtime.setText(publishedAgo);
        // The hour part is shown only when it is nonzero, so PT4M5S becomes 04:05 and PT1H2M3S
        // becomes 01:02:03.
        if(hourst==0){
            holder.duration.setText(String.format("%02d:%02d" ,minutest,secondst));
        }
        else{
            holder.duration.setText(String.format("%02d:%02d:%02d",hourst, minutest,secondst));
        }
        String thumbUrl=video.getSnippet().getThumbnails().getHigh().getUrl();
        Glide.with(holder.thumbnail.getContext())
                .load(thumbUrl)
                .into(holder.thumbnail);
        String videoID=video.getId();
        // The listener shows the video ID as a short toast when it runs.
        View.OnClickListener videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), videoID, Toast.LENGTH_SHORT).show();
            }
        };

    }

    /**
     * Turns a count into a short label with at most one decimal; a negative value gets a minus
     * sign and is formatted as its magnitude.
     */
    private static String formatBigInteger(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatBigInteger(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatBigInteger(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by one tenth of the threshold keeps one extra digit; for 1234, the entry is
        // 1000 "k", the divisor is 100 and truncated is 12.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 10 units and when it isn't .0; so 12 gives "1.2k", 20
        // gives "2k", and 150 (from 15000) gives "15k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }


    public VideoListByIDAdapterHz(List<Video> videoList) {
        this.videoList = videoList;
    }

}
