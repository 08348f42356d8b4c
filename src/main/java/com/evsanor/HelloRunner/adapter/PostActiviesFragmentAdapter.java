/*
 * Provides a fixed ten-row form for posting an event. Row i shows label name[i] with hint
 * name_tip[i], and a divider is visible only under rows 2, 6 and 9. Each value TextView is tagged
 * with its row index as an Integer. getPostActivitiesInfo finds those views by tag from the
 * ListView's root view and copies their text into the shared info object. It returns that object
 * when PostActivitiesBiz accepts it, and Boolean false otherwise. One shared instance serves all
 * callers, and getInstance rebinds its context and inflater each time.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.biz.PostActivitiesBiz;
import com.evsanor.HelloRunner.model.PostActivitiesInfo;

import java.util.HashMap;

public class PostActiviesFragmentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The single shared adapter returned by getInstance.
     */
    private static PostActiviesFragmentAdapter instance = null;
    private int touchedPosition = Integer.MAX_VALUE;
    private boolean isTouch = false;
    /**
     * This one object is reused: each getPostActivitiesInfo call overwrites its fields and returns
     * the same instance.
     */
    PostActivitiesInfo info = new PostActivitiesInfo();
    /**
     * getView reads and writes this map. When the map has no entry for a row, the row shows its
     * hint instead of stored text.
     */
    HashMap<Integer, TextView> editHash = new HashMap();
    private int textCount = 200;
    /**
     * These two arrays are parallel by index, so name[i] and name_tip[i] must describe the same
     * row. Their length of ten sets the row count.
     */
    private int[] name = { R.string.activity_site, R.string.activity_set,
            R.string.release_status, R.string.activity_title,
            R.string.activities_in_cities, R.string.the_mileage,
            R.string.the_start_time, R.string.the_end_of_time,
            R.string.the_application_deadline, R.string.the_number_of_limit };
    private int[] name_tip = { R.string.activity_site_input_tip,
            R.string.activity_site_set_tip, R.string.release_status_input_tip,
            R.string.activity_title_input_tip,
            R.string.activities_in_cities_input_tip,
            R.string.the_mileage_input_tip, R.string.the_start_time_input_tip,
            R.string.the_end_of_time_input_tip,
            R.string.the_application_deadline_input_tip,
            R.string.the_number_of_limit_input_tip };

    private Context context;

    private PostActiviesFragmentAdapter() {
    }

    /**
     * Each caller's Context must be an Activity, since its layout inflater is taken; the shared
     * instance is bound to the latest caller, so a reopened screen does not use a closed one.
     */
    public static synchronized PostActiviesFragmentAdapter getInstance(
            Context context) {
        if (instance == null) {
            instance = new PostActiviesFragmentAdapter();
        }
        instance.context = context;
        instance.mInflater = ((Activity) context).getLayoutInflater();
        return instance;
    }

    @Override
    public int getCount() {

        // The form always has exactly the ten labels in name.
        return name.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label's string resource id, boxed as an Integer.
        return name[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no view is recycled. Its holder is stored in the tag so the
        // three views are looked up only once.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_post_activities_form, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView
                    .findViewById(R.id.post_activities_name);
            holder.hint = (TextView) convertView
                    .findViewById(R.id.post_activities_content);
            holder.div = (View) convertView
                    .findViewById(R.id.post_activities_form_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(name[position]);
        // The value color is reset to white on every bind, so a recycled row cannot keep another
        // color.
        holder.hint.setTextColor(Color.WHITE);

        if (editHash.get(position) != null) {
            String str = editHash.get(name[position]).getEditableText()
                    .toString();
            holder.hint.setText(str);
            editHash.put(name[position], holder.hint);
        } else
            holder.hint.setHint(name_tip[position]);
        // This tag is an Integer, and findViewWithTag matches it by equals. That is what lets
        // getPostActivitiesInfo reach row 3 with findViewWithTag(3).
        holder.hint.setTag(position);
        setVisible(holder.div, position);
        return convertView;
    }

    private void setVisible(View view, int position) {
        // Dividers appear only under rows 2, 6 and 9. Every other row hides its divider.
        switch (position) {
            case 2:
            case 6:
            case 9:
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    public Object getPostActivitiesInfo(boolean isAgreement, ListView listview) {
        // Each lookup is dereferenced directly, so every tag from 0 to 9 must be on a view in the
        // root hierarchy when this runs. Only site and release status keep their surrounding
        // whitespace; the other fields are trimmed.
        info.activity_site = ((TextView) listview.getRootView().findViewWithTag(
                0)).getText().toString();
        info.release_status = ((TextView) listview.getRootView().findViewWithTag(
                2)).getText().toString();
        info.activity_title = ((TextView) listview.getRootView().findViewWithTag(
                3)).getText().toString().trim();
        info.activities_in_cities = ((TextView) listview.getRootView()
                .findViewWithTag(4)).getText().toString().trim();
        info.the_mileage = ((TextView) listview.getRootView().findViewWithTag(
                5)).getText().toString().trim();
        info.the_start_time = ((TextView) listview.getRootView().findViewWithTag(
                6)).getText().toString().trim();
        info.the_end_of_time = ((TextView) listview.getRootView().findViewWithTag(
                7)).getText().toString().trim();
        info.the_application_deadline = ((TextView) listview.getRootView()
                .findViewWithTag(8)).getText().toString().trim();
        info.the_number_of_limit = ((TextView) listview.getRootView()
                .findViewWithTag(9)).getText().toString().trim();
        info.activity_set = ((TextView) listview.getRootView().findViewWithTag(
                1)).getText().toString().trim();
        // The agreement flag is copied into info before validation runs.
        info.isagreement = isAgreement;
        // The return type is Object because it is either the filled info or Boolean false, so
        // callers must check the type before casting.
        if (PostActivitiesBiz.getInstance(context).TheDataAnalysis(info))
            return info;
        return false;
    }

    private final class ViewHolder {
        TextView text;
        TextView hint;
        View div;
    }

}
