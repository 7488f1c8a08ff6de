/*
 * Renders HTML into TextViews shown in a RecyclerView. It turns <option>text</option> into info:
 * links and loads remote images in the background. Html.fromHtml asks the image getter for each
 * image source. A cached drawable is returned at once; otherwise a download thread fills the
 * static cache, then on the main thread tells the adapter to refresh and renders the same HTML
 * again so the getter now finds the image. The urls list stops a second download from starting for
 * a source already in flight.
 */
package com.torvanor.iagent.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtendedHTML {

    /**
     * Static cache shared by all instances, keyed by image source string and never evicted. It is
     * synchronized because download threads write to it while the main thread reads it.
     */
    private static final Map<String, Drawable> IMAGES = Collections.synchronizedMap(new HashMap<String, Drawable>(0));
    /**
     * Sources currently downloading for this instance. An entry is removed only after a successful
     * download, so after an IOException that source is not requested again by this instance.
     */
    private final List<String> urls = Collections.synchronizedList(new ArrayList<String>(0));
    private final RecyclerView.Adapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ExtendedHTML(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    //Loads HTML that contains images from URLs, fetching missing images in the background
    public void loadHtml(final TextView textView, final String html) {
        textView.setText(Html.fromHtml(handleOptionTag(html), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                // Stays null while the image is not yet cached.
                Drawable image = null;

                // containsKey rather than a null check: a source stored with a null drawable (data
                // that could not be decoded) counts as cached and is not fetched again.
                if (IMAGES.containsKey(source)) {
                    image = IMAGES.get(source);
                    if (image != null) {
                        // A Drawable starts with empty bounds and would draw nothing, so its
                        // intrinsic size is applied first.
                        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    }
                } else {
                    if (!urls.contains(source)) {
                        urls.add(source);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(source);
                                    // Wrapped so Firebase Performance Monitoring records the
                                    // request.
                                    URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                    conn.setDoInput(true);
                                    conn.connect();
                                    InputStream in = conn.getInputStream();
                                    Drawable drawable;
                                    try {
                                        drawable = Drawable.createFromStream(in, "");
                                    } finally {
                                        in.close();
                                    }
                                    // Cached before the re-render is posted, so the second
                                    // loadHtml finds the image instead of starting another
                                    // download.
                                    IMAGES.put(source, drawable);
                                    urls.remove(source);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ExtendedHTML.this.loadHtml(textView, html);
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }

                return image;
            }
        }, null));
    }

    /**
     * Example: "a<option>X</option>b" splits on "<option>" into "a" and "X</option>b". Taking the
     * part before "</option>" gives "a" and "X". Only "<option>X</option>" exists, so it becomes
     * "<a href='info:X'>X</a>". The \Q…\E quoting and quoteReplacement make regex characters and $
     * in the text literal.
     */
    private static String handleOptionTag(String htmlText){
        //turns <option> tags into info links
        String pattern = Pattern.compile("<option>").pattern();
        String[] segments = htmlText.split(pattern);

        List<String> foundPattern = new ArrayList<>(0);

        for(int i = 0; i < segments.length; i++){
            pattern = Pattern.compile("</option>").pattern();
            String[] patternSegments = segments[i].split(pattern);
            foundPattern.add(patternSegments[0]);
        }

        for(int i = 0, size = foundPattern.size(); i < size; i++){
            htmlText = htmlText.replaceAll("<option>\\Q"+foundPattern.get(i)+"\\E</option>", Matcher.quoteReplacement("<a href='info:"+foundPattern.get(i)+"'>"+foundPattern.get(i)+"</a>"));
        }
        return htmlText;
    }
}
