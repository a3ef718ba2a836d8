/*
 * Backs a list view of feedback rows and their responses. It keeps a mirrored item list and a map
 * from feedback id to row position, filled for feedback rows only. add and addFeedback append to
 * both lists and index the row. insertFeedback places a response right below its feedback and
 * rebuilds the map, since an insert shifts every later position. markViewed and updateSentTime
 * find rows through that map and change the item in place, and getView inflates a response or
 * feedback layout and fills in its text, width and time status.
 */
package com.bradenor.taltenix.discuss;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltenix.sdk.TaltenixDrawables;
import com.taltenix.sdk.TaltenixIds;
import com.taltenix.sdk.TaltenixLayouts;
import com.taltenix.sdk.TaltenixStrings;
import com.bradenor.taltenix.util.TaltenixUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FeedbackAdapter extends ArrayAdapter {

  /**
   * Holds the wrapper of the row most recently built by getView; each call overwrites it, so it
   * only matters within that call.
   */
  private  LinearLayout wrapper;
  /**
   * Mirrors the ArrayAdapter's own list in the same order; getCount and getItem read from this
   * list, so any change made to the superclass list must be repeated here or followed by
   * rebuildIndex.
   */
  private  List items;
  /**
   * Maps a feedback id to its position in items; only non-response rows are entered, so a
   * response, which carries its feedback's id, is reached through the parent's position plus one.
   */
  private SparseArray<Integer> indexById;
  private  TextView  commentView;

    public FeedbackAdapter(Context context) {
        super(context, 0);
        items = new ArrayList();
        indexById = new SparseArray<Integer>();
    }

    // rebuild Index
    // After making any change in Index
    private void rebuildIndex() {

        // Rebuilds items and indexById from scratch out of the superclass list, so positions are
        // right again after an insert has shifted later rows.
        items.clear();
        indexById.clear();

        // super.getCount reads the ArrayAdapter list itself, not the overridden getCount that
        // returns items.size().
        for (int i=0; i<super.getCount(); i++) {

            FeedbackItem feedback = (FeedbackItem) super.getItem(i);

            items.add(feedback);

            // We don't index a response, since response are not
            // addressed
            if (!feedback.response) {
                // indexOf returns the first matching element, which is i unless the same object
                // was added more than once.
                int idx = items.indexOf(feedback);
                indexById.put(feedback.getFeedbackId(), idx);
            }
        }

    } // end Index method

    // Get feedback at index 'index'
    public FeedbackItem getFeedbackAt(int index) {
        // Throws IndexOutOfBoundsException for a position outside items.
        return (FeedbackItem) items.get(index);
    }

    // set the time feedback is seen
    public void markViewed(int feedbackId, int status, long seenTime) throws FeedbackException {

        // Only feedback rows are indexed, so an unknown id, or one that belongs only to a
        // response, gets null here and a FeedbackException.
        Integer index = indexById.get(feedbackId);

        if (index == null)
            throw new FeedbackException("Unable to find feedback to Update");

        FeedbackItem feedback = (FeedbackItem) super.getItem(index);
        // Changes the item in place without notifying the adapter, so the new viewed time appears
        // on the next redraw.
        feedback.setViewedTime(seenTime);

    } // end method - markViewed

    // set the time feedback is Sent
    public void updateSentTime(int feedbackId, long sentTime) throws FeedbackException  {

        Integer index = indexById.get(feedbackId);

        if (index == null)
            throw new FeedbackException("Unable to find feedback to Update Delivered Status");

        FeedbackItem feedback = (FeedbackItem) super.getItem(index);
        // Unlike markViewed this is followed by a notify, so visible rows are redrawn with the
        // sent status.
        feedback.setSentTime(sentTime);


        // notify
        notifyDataSetChanged();

    } // end method - updateSentTime


    // Add a feedback to the feedback item list
    public void addFeedback(FeedbackItem feedback) {

        // Add to row
        items.add(feedback);

        // add in superClass
        super.add(feedback);

        // We don't index a response, since response are not
        // addressed
        if (!feedback.response) {
            // The new item is last in items, so idx equals the old size, e.g. 5 for the sixth row.
            int idx = items.indexOf(feedback);
            indexById.put(feedback.getFeedbackId(), idx);
        }
    }

    @Override
    public void add(Object type){
        // Routes ArrayAdapter.add through addFeedback so the mirrored list and the index stay in
        // step; an argument that is not a FeedbackItem throws ClassCastException.
        addFeedback((FeedbackItem) type);
    } // end add


    // insert a response to its respective feedback
    public void insertFeedback(FeedbackItem feedback) throws FeedbackException  {

        // Every response is indexed after its feedback
        Integer index = indexById.get(feedback.getFeedbackId());

        // The response carries its parent feedback's id, so this finds the parent's row; a missing
        // parent throws before any list is touched.
        if (index == null)
            throw new FeedbackException("Unable to find feedback to Insert");

        // pos is the parent's row and index the row just below it, where the response belongs,
        // e.g. a parent at 3 gives index 4.
        int pos = index;
        ++index;

        FeedbackItem parent = (FeedbackItem) super.getItem(pos);

        // A collapsed parent is taken to already have its response in the next row, so only that
        // row's text is replaced and no row is added.
        if (parent.isCollapsed() ) {
            // If the feedback has already a response,
            // we don't insert a new one, but overwrite
            // the existing one.

            FeedbackItem feedbackRow =  (FeedbackItem) super.getItem(index);
            feedbackRow.text = feedback.text;

        } else {
            // With the parent at 3 and 6 rows, 4 < 6, so the response is inserted at 4 and rows 4
            // and 5 move down; with 4 rows the parent is last and the response is appended
            // instead.
            if ( index < super.getCount())  {

                super.insert(feedback, index);
                // insert changes only the superclass list, so this rebuild copies the shifted list
                // into items and fixes every position after the insert.
                rebuildIndex(); // Update Index Table
            } else {

                // Just add this response to last
                addFeedback(feedback);
            }

            // Only one response is allowed against every feedback
            parent.setCollapsed(true);

        } // end if-else

        // Rebuilds on every path, so after addFeedback or an overwrite the map still matches the
        // superclass list.
        rebuildIndex(); // Update Index Table

    } // end insert method



    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
      return getFeedbackAt(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on each call; the layout depends on whether the item is a response.
        FeedbackItem item = getFeedbackAt(position);

        Context context = this.getContext();
        View row;

        if (item.response) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(TaltenixLayouts.listitem_discuss_response, parent, false);
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(TaltenixLayouts.listitem_discuss_feedback, parent, false);
        }


        // The screen width read from the default display drives the fixed bubble width set below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // get Screen Width
        int w = TaltenixUtil.getScreenWidth(display) ;

        // Details of Row
        int bubbleViewId  = TaltenixIds.bubble;

        // Parent wrapper details
        int wrapperId   =  TaltenixIds.wrapper;

        // Child comment view details
        int commentViewId =  TaltenixIds.comment;


        wrapper = (LinearLayout) row.findViewById(wrapperId);

        RelativeLayout bubbleView =  (RelativeLayout) row.findViewById(bubbleViewId);

        commentView =   (TextView)    row.findViewById(commentViewId);
        commentView.setText(item.text);

        // set the drawable for the bubble (whether feedback or response)
        int drawableId = TaltenixDrawables.feedback;
        if (item.response) drawableId = TaltenixDrawables.feedback_response;

        bubbleView.setBackgroundResource(drawableId);


        // Just set a fixed width of 55% of this screen
        int viewWidth =  (55 * w)/100;

        // Set comment width
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrapper.getLayoutParams();
        // Sets the wrapper to 55% of the screen width with integer division, e.g. a 1080-pixel
        // screen gives 594.
        params.width     = viewWidth;

        if (item.response) {

            // Set the response author details
            TextView authorView =  (TextView) row.findViewById(TaltenixIds.reponse_author);
            // A response row shows its author and the response time, formatted relative to now by
            // TaltenixUtil.formatRelativeDate.
            authorView.setText(item.getResponseAuthor());
            authorView.setTextColor(Color.parseColor("#726b6b"));
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            // Set the response received time
            TextView receivedTimeView =  (TextView) row.findViewById(TaltenixIds.reponse_received_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getResponseTime());
            String strDate = TaltenixUtil.formatRelativeDate(calendar);
            receivedTimeView.setText(strDate);
            receivedTimeView.setTextColor(Color.parseColor("#726b6b"));
            receivedTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        } else {

            // Set received time, uploaded status, viewed status
            Calendar stamp =  Calendar.getInstance(TimeZone.getDefault());

            long deliveryTime = item.getSentTime() ;
            long createdTime = item.getCreatedTime();
            long viewedTime  = item.getViewedTime();

            // Feedback status is chosen by precedence: a viewed time above 0 wins, then a sent
            // time above 0, otherwise the row shows not yet sent with the creation time; 0 is
            // FeedbackItem's unset default.
            if (viewedTime > 0) {

                ImageView viewedImage =  (ImageView) row.findViewById(TaltenixIds.delivered_image);
                viewedImage.setImageResource(TaltenixDrawables.delivered);

                stamp.setTimeInMillis(viewedTime);
                String date = TaltenixUtil.formatRelativeDate(stamp);

                // The label is the localized prefix followed by a space and the relative date.
                String lastViewed  = this.getContext().getResources().getString(TaltenixStrings.taltenix_viewed).concat(" " + date);

                TextView viewStatus =  (TextView) row.findViewById(TaltenixIds.delivered_status);
                viewStatus.setText(lastViewed);
                viewStatus.setTextColor(Color.parseColor("#726b6b"));
                viewStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            else if (deliveryTime > 0) {

                ImageView sentImage =  (ImageView) row.findViewById(TaltenixIds.delivered_image);
                sentImage.setImageResource(TaltenixDrawables.sent);

                stamp.setTimeInMillis(deliveryTime);
                String date = TaltenixUtil.formatRelativeDate(stamp);

                String lastSent  = this.getContext().getResources().getString(TaltenixStrings.taltenix_sent).concat(" " + date);

                TextView viewStatus =  (TextView) row.findViewById(TaltenixIds.delivered_status);
                viewStatus.setText(lastSent);
                viewStatus.setTextColor(Color.parseColor("#726b6b"));
                viewStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {

                ImageView notSentImage =  (ImageView) row.findViewById(TaltenixIds.delivered_image);
                notSentImage.setImageResource(TaltenixDrawables.not_yet_uploaded_small);

                stamp.setTimeInMillis(createdTime);
                String date = TaltenixUtil.formatRelativeDate(stamp);

                String notYetSent  = this.getContext().getResources().getString(TaltenixStrings.taltenix_not_yet_sent).concat(" " + date);

                TextView viewStatus =  (TextView) row.findViewById(TaltenixIds.delivered_status);
                viewStatus.setText(notYetSent);
                viewStatus.setTextColor(Color.parseColor("#726b6b"));
                viewStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }


        }

        return row;
    }

} // end class
