/*
 * RecyclerView adapter that shows each QABean as one item, with the question in text1_title and
 * the answer in text2_title. Holders look up the two text views once when they are created, and
 * binding only sets their text for the item's position in the list.
 */
package com.renvolor.device.HelpView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvolor.R;

import java.util.List;

public class QAAdapter extends RecyclerView.Adapter<QAAdapter.MyHolder> {
    Context context;
    List<QABean> list;

    public QAAdapter(Context context,List<QABean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.pi_remote_help_controller_prompt_item,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        String question=list.get(position).getQuestion();
        String content=list.get(position).getAnswer();
        holder.questionView.setText(question);
        holder.answerView.setText(content);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps in the new list reference and redraws every item. The constructor also keeps its list
     * by reference, so later edits to that list show only after a notify call.
     */
    public void update(List<QABean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        TextView questionView;
        TextView answerView;
        public MyHolder(View v){
            super(v);
            questionView=(TextView)v.findViewById(R.id.text1_title);
            answerView=(TextView)v.findViewById(R.id.text2_title);
        }
    }
}
