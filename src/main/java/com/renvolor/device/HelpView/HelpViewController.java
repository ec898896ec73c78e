/*
 * Help screen activity that shows a question-and-answer list and a grid of video guide tiles for
 * the current device. initValue picks a HelpViewBuilder method from the device type and expands
 * the bean's parallel arrays into QABean and VideoBean lists. It then hands those lists to
 * QAAdapter and VideoAdapter on two RecyclerViews. The back button is the only click it handles.
 */
package com.renvolor.device.HelpView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;

import java.util.LinkedList;
import java.util.List;

public class HelpViewController extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    List<QABean> qaList=new LinkedList<>();
    List<VideoBean> videoList=new LinkedList<>();
    QAAdapter qaAdapter;
    VideoAdapter videoAdapter;
    RecyclerView qaRecyclerView;
    RecyclerView videRecyclerView;
    HelpViewBean mHelpViewBean;
    @Override
    public int contentView() {
        return R.layout.pi_remote_help_controller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void findViewsById() {

    }

    @Override
    public void initValue() {
        HelpViewBuilder tempHelpViewBuilder= new HelpViewBuilder();
        // Only the exact type string airPadPro selects the Air Pad Pro content; any other value
        // falls through to the Pi remote content.
        if (Globals.myPhone.getPiDeviceType().equals("airPadPro")){
            mHelpViewBean=tempHelpViewBuilder.prepareAirPadPro();
        }else{
            mHelpViewBean=tempHelpViewBuilder.preparePiRemote();
        }
        // The question array sets the count and the answer is read at the same index, so the
        // answer array must be at least as long; for the Pi remote this gives five entries.
        for (int i=0;i<mHelpViewBean.getHelpViewQuestions().length;i++){
            qaList.add(new QABean(getString(mHelpViewBean.getHelpViewQuestions()[i]),getString(mHelpViewBean.getHelpViewAnswers()[i])));
        }
        // The prompt array sets the count, and the picture and source at the same index join it,
        // giving three tiles for either device.
        for(int i=0;i<mHelpViewBean.getVideoPrompts().length;i++){
            videoList.add(new VideoBean(mHelpViewBean.getVideoPromptsPic()[i],getString(mHelpViewBean.getVideoPrompts()[i]),mHelpViewBean.getVideoSources()[i]));
        }
        qaRecyclerView=findViewById(R.id.QnA_list);
        videRecyclerView=findViewById(R.id.video_list);
        qaAdapter=new QAAdapter(HelpViewController.this,qaList);
        videoAdapter=new VideoAdapter(HelpViewController.this,videoList);
        //垂直布局的线性管理器
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(HelpViewController.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //瀑布布局管理
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2,LinearLayoutManager.VERTICAL);
        // Two vertical columns, so three video tiles fill two rows, the second holding one tile.
        videRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        qaRecyclerView.setLayoutManager(linearLayoutManager);
        videRecyclerView.setAdapter(videoAdapter);
        // Both lists have nested scrolling turned off, so neither takes part in nested scrolling
        // with a scrolling parent.
        videRecyclerView.setNestedScrollingEnabled(false);
        qaRecyclerView.setAdapter(qaAdapter);
        qaRecyclerView.setNestedScrollingEnabled(false);
    }
    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.back_btn){
            HelpViewController.this.onBackPressed();
        }
    }
}
