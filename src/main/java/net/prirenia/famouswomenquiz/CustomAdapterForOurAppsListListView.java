/*
 * Shows each of the developer's other apps as a list row with its name and a logo fetched over the
 * network, and opens that app's store page when the row is tapped. Rows are recycled through a
 * ViewHolder kept in the view's tag, so child views are looked up only when a row is first
 * inflated. A tap plays a click sound and logs an analytics event with the application id. It then
 * tries the store app and falls back to a web page if no activity accepts the store link.
 */
package net.prirenia.famouswomenquiz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class CustomAdapterForOurAppsListListView extends ArrayAdapter<OurApp> implements View.OnClickListener {

    private static class ViewHolder {
        ConstraintLayout otherOurAppConstraintLayout;
        ImageView otherOurAppLogoImageView;
        TextView otherOurAppNameTextView;
    }

    /**
     * Supplied by the caller and used only when a row is tapped, to log the store-opening event.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public CustomAdapterForOurAppsListListView(ArrayList<OurApp> data, Context context, FirebaseAnalytics firebaseAnalytics) {
        super(context, R.layout.listrow_details_our_app, data);

        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final OurApp dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder;

        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a ViewHolder stored as the tag; otherwise the holder stored here
        // earlier is read back.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listrow_details_our_app, parent, false);

            viewHolder.otherOurAppConstraintLayout =
                    convertView.findViewById(R.id.otherOurAppConstraintLayout);

            viewHolder.otherOurAppLogoImageView =
                    convertView.findViewById(R.id.otherOurAppLogoImageView);

            viewHolder.otherOurAppNameTextView =
                    convertView.findViewById(R.id.otherOurAppNameTextView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is parsed as HTML, so markup or entities in it are rendered rather than shown
        // literally.
        viewHolder.otherOurAppNameTextView.setText(Html.fromHtml(dataModel.getName()));

        // The listener is set on every call, not only at inflation, because a recycled row must
        // open the app now at this position; the final dataModel captured here is that app.
        viewHolder.otherOurAppConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getContext());

                Game.logEventFirebaseAnalytics(firebaseAnalytics, "open_our_other_app_in_google_play",
                        new PairStringAndT<>("id", dataModel.getApplicationId()));

                Uri uri = Uri.parse("market://details?id=" + dataModel.getApplicationId());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add the following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no installed activity handles the store scheme, the same application id is
                // opened as a web address instead; an exception from this second start is not
                // caught.
                try {
                    getContext().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + dataModel.getApplicationId())));
                }
            }
        });

        // When the image fails to load, Glide shows the Play icon drawable instead; an exception
        // thrown while starting the request is caught and ignored, so the row is still returned,
        // just without a logo.
        try {
            Glide.with(getContext())
                    .load("https://quizmaker.example/ourapps/" + dataModel.getImagePath())
                    .error(R.drawable.ic_google_play)
                    .into(viewHolder.otherOurAppLogoImageView);

        } catch (Exception e) {
        }

        return convertView;
    }
}
