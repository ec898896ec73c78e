/*
 * RecyclerView adapter for video guide tiles, where each VideoBean shows a picture decoded from
 * its drawable id plus its guide text. A tap asks CloudService.guide for the video URL, sending
 * the tile's source key and a region code. On success it starts HelpViewVideo with that URL in the
 * Url extra. setThread runs the request on an IO thread and delivers the result on the main
 * thread.
 */
package com.renvolor.device.HelpView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.data.retrofit.BaseObserver;
import com.renvolor.data.retrofit.CloudService;
import com.renvolor.data.retrofit.bean.GuideUrl;
import com.renvolor.data.retrofit.impl.CloudServiceImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyHolder> {
    Context context;
    List<VideoBean> list;

    public VideoAdapter(Context context, List<VideoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.pi_remote_help_controller_video_item,parent,false);
        final MyHolder holder=new MyHolder(v);
        // The listener is attached once per holder, not per bind, so it reads the holder's current
        // adapter position at click time instead of capturing a position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item, for example after a data
                // reset before the next layout, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                CloudService mCloudService = new CloudServiceImpl();
                HashMap<String, String> queryMap = new HashMap<>();
                // Any country code containing CN sends area CN, anything else sends US; a zh_CN
                // locale gives CN, and en_GB gives US.
                if (Globals.myLocale.getCountry().contains("CN")) {
                    queryMap.put("area", "CN");
                } else {
                    queryMap.put("area", "US");
                }
                // The VideoBean url carries the source key, such as piremote_guide_1, not a full
                // address.
                queryMap.put("type", list.get(position).getUrl());
                mCloudService.guide(queryMap).compose(setThread()).subscribe(new BaseObserver<GuideUrl>() {
                    @Override
                    protected void onSuccees(GuideUrl listBaseResponse) throws Exception {
                        // This runs on the main thread because of setThread, so the activity is
                        // started directly here with the adapter's context.
                        Log.d("guide_url:",listBaseResponse.getUrl());
                        Intent intent =new Intent(context,HelpViewVideo.class);
                        intent.putExtra("Url",listBaseResponse.getUrl());
                        context.startActivity(intent);
                    }
                });
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Log.d("list:"+position,""+list.get(position).getImageSrc());
        Log.d("list2:",""+R.drawable.picase_guide_1);
        // Each bind decodes the picture again from its resource, with no cache between binds.
        holder.imageView.setImageBitmap(createBitmapDrawable(list.get(position).getImageSrc()).getBitmap());
        String content=list.get(position).getGuideText();
        holder.guideView.setText(content);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void update(List<VideoBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Opens the drawable resource as a raw stream and decodes it into a bitmap wrapped in a
     * BitmapDrawable. The finally block closes the stream whether decoding returns or throws, and
     * only prints a failure to close.
     */
    private BitmapDrawable createBitmapDrawable(int imgId) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha, instead of four, so a 400 by 300
            // picture takes about 240 KB rather than 480 KB.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            is = context.getResources().openRawResource(imgId);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            return new BitmapDrawable(context.getResources(), bitmap);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView guideView;
        public MyHolder(View v){
            super(v);
            imageView=(ImageView)v.findViewById(R.id.image_view);
            guideView=(TextView)v.findViewById(R.id.guide_title);
        }
    }
    /**
     * 线程切换工具
     */
    public <T> ObservableTransformer<T, T> setThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the upstream request to the IO scheduler, and observeOn
                // delivers downstream callbacks on the Android main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
