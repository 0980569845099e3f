/*
 * Shows a modal dialog where the user sets a star rating by tapping five star glyphs and, for one
 * tag, types a comment, then reports the result to a RatingResultListener. newInstance stores the
 * tag, texts, starting rating and existing review in the arguments; onCreateView reads them, draws
 * the stars through updateRatingStars and wires the buttons. The field rating is the shared state:
 * it starts from the argument, each star tap in onClick rewrites it and redraws, and the primary
 * button sends its current value. The starFilled flags, set only by updateRatingStars, tell
 * onClick whether a tapped star is lit.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;

public class RatingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null until setRatingListener is called; while null, both buttons do nothing, not even the
     * comment defaulting.
     */
    private RatingResultListener listener;

    /**
     * rating is the value shown and submitted; it may be fractional when passed in, but star taps
     * only ever set whole values from 0 to 5.
     */
    String tag; float rating;

    /**
     * Text views that draw star glyphs in the fontAwesome typeface; their colour and glyph show
     * the rating.
     */
    TextView starView1, starView2, starView3, starView4, starView5;

    /**
     * Boxed flags that stay null until the first updateRatingStars call. A star drawn with the
     * half glyph still counts as filled.
     */
    Boolean starFilled1, starFilled2, starFilled3, starFilled4, starFilled5;

    /**
     * review uses the text na to mean no earlier review; neither tag nor review may be null, since
     * onCreateView calls methods on both.
     */
    public static RatingDialogFragment newInstance(String tag, String message, String placeHolder, String actionTitle, String secondActionTitle, float ratings, String review) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putString("placeHolder", placeHolder);
        args.putString("actionTitle", actionTitle);
        args.putString("secondActionTitle", secondActionTitle);
        args.putFloat("ratings", ratings);
        args.putString("review", review);
        fragment.setArguments(args);
        return fragment;
    }

    public interface RatingResultListener {
        void onRatingSubmitted(String tag, String comments, float rating);
        void onActionClicked(String tag);
        void onSecondaryActionClicked(String tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nimap_alert_rating, container, false);
        // The tag is passed back in every listener call, so one listener can serve several rating
        // dialogs.
        tag = getArguments().getString("tag");
        // Starting rating; updateRatingStars below maps it to stars, so for example 3.7 shows
        // three full stars and a half fourth.
        rating = getArguments().getFloat("ratings");
        String review = getArguments().getString("review");
        TextView alert_message = (TextView) view.findViewById(R.id.alert_message);
        alert_message.setTypeface(Application.signikaRegular);
        alert_message.setText(getArguments().getString("message"));

        // final so that the primary button's click handler can read and rewrite it.
        final EditText editText = (EditText) view.findViewById(R.id.inputEditText);
        editText.setTypeface(Application.signikaRegular);
        editText.setHint(getArguments().getString("placeHolder"));
        // The comment box appears only for the tag ratingsandreviews; for other tags it is hidden,
        // but its text is still submitted.
        if (tag.toString().trim().equals("ratingsandreviews")) {
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }

        // Prefills the saved review; the value na leaves the box empty so the hint shows.
        if (!review.equals("na")) {
            editText.setText(review);
        }

        // Ratings code start
        starView1 = (TextView) view.findViewById(R.id.ratingImageView1);
        starView2 = (TextView) view.findViewById(R.id.ratingImageView2);
        starView3 = (TextView) view.findViewById(R.id.ratingImageView3);
        starView4 = (TextView) view.findViewById(R.id.ratingImageView4);
        starView5 = (TextView) view.findViewById(R.id.ratingImageView5);

        starView1.setTypeface(Application.fontAwesome);
        starView2.setTypeface(Application.fontAwesome);
        starView3.setTypeface(Application.fontAwesome);
        starView4.setTypeface(Application.fontAwesome);
        starView5.setTypeface(Application.fontAwesome);

        // Must run before the star listeners are attached, because it sets the starFilled flags
        // that onClick unboxes; otherwise a tap would meet null flags.
        updateRatingStars(rating);

        starView1.setOnClickListener(this);
        starView2.setOnClickListener(this);
        starView3.setOnClickListener(this);
        starView4.setOnClickListener(this);
        starView5.setOnClickListener(this);
        // Ratings code end

        final LinearLayout actionButtonLayout = (LinearLayout) view.findViewById(R.id.actionButtons);
        // The cast requires the layout's background to be a GradientDrawable so its colour can be
        // set to buttonColor; any other drawable type throws ClassCastException here.
        GradientDrawable actionButtonLayoutBackground = (GradientDrawable) actionButtonLayout.getBackground();
        actionButtonLayoutBackground.setColor(getResources().getColor(R.color.buttonColor));
        actionButtonLayout.setBackgroundDrawable(actionButtonLayoutBackground);

        Button actionButton = (Button) view.findViewById(R.id.alert_action_button);
        actionButton.setTypeface(Application.signikaRegular);
        actionButton.setText(getArguments().getString("actionTitle"));
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RatingDialogFragment.this.listener != null) {
                    // A blank comment is written back into the box as na, so the listener receives
                    // na rather than an empty string; for example, a hidden box with no earlier
                    // review submits na.
                    if(editText.getText().toString().trim().equals("")) {
                        editText.setText("na");
                    }
                    // Submission comes first, then onActionClicked with the same tag; neither call
                    // closes the dialog here.
                    RatingDialogFragment.this.listener.onRatingSubmitted(tag, editText.getText().toString().trim(), rating);
                    RatingDialogFragment.this.listener.onActionClicked(tag);
                }
            }
        });
        Button secondActionButton = (Button) view.findViewById(R.id.alert_secodary_action_button);
        secondActionButton.setTypeface(Application.signikaRegular);
        secondActionButton.setText(getArguments().getString("secondActionTitle"));
        secondActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls only onSecondaryActionClicked, so the rating and comment are not reported.
                if (RatingDialogFragment.this.listener != null) {
                    RatingDialogFragment.this.listener.onSecondaryActionClicked(tag);
                }
            }
        });

        return view;
    }

    /**
     * Picks one of twelve cases by half-point band and sets each star's colour, glyph and filled
     * flag. Stars up to the band are lit in the primary colour, and on .5 bands the last lit star
     * gets the half glyph. Negative values or NaN fall through to the final all-empty case.
     */
    void updateRatingStars(float rating) {
        // Below half a point no star is lit, for example at 0.3 or 0.
        if(rating >= 0 && rating < 0.5f) {
            starView1.setTextColor(getResources().getColor(R.color.formTextColor));
            starView2.setTextColor(getResources().getColor(R.color.formTextColor));
            starView3.setTextColor(getResources().getColor(R.color.formTextColor));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = false;
            starFilled2 = false;
            starFilled3 = false;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 0.5f && rating < 1) {
            // From 0.5 up to 1, the first star is lit with the half glyph and counts as filled, so
            // tapping it sets the rating to 0.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.formTextColor));
            starView3.setTextColor(getResources().getColor(R.color.formTextColor));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star_half_full);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = false;
            starFilled3 = false;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 1 && rating < 1.5f) {
            // From 1 up to 1.5 the value rounds down to one full star, so 1.4 shows one star.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.formTextColor));
            starView3.setTextColor(getResources().getColor(R.color.formTextColor));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = false;
            starFilled3 = false;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 1.5f && rating < 2.0f) {
            // From 1.5 up to 2, the first star is full and the second is lit as a half; both are
            // flagged filled.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.formTextColor));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star_half_full);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = false;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 2.0 && rating < 2.5) {
            // From 2 up to 2.5, two full stars; the double literals in this test compare the same
            // as the float ones elsewhere.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.formTextColor));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = false;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 2.5f && rating < 3) {
            // From 2.5 up to 3, two full stars and a half third; tapping star three then sets 2,
            // and tapping star four sets 4.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.primary));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star_half_full);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = true;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 3 && rating < 3.5f) {
            // From 3 up to 3.5, three full stars.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.primary));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = true;
            starFilled4 = false;
            starFilled5 = false;
        }
        else if(rating >= 3.5f && rating < 4) {
            // From 3.5 up to 4, three full stars and a half fourth, all four flagged filled.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.primary));
            starView4.setTextColor(getResources().getColor(R.color.primary));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star_half_full);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = true;
            starFilled4 = true;
            starFilled5 = false;
        }
        else if(rating >= 4 && rating < 4.5f) {
            // From 4 up to 4.5, four full stars and the fifth empty.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.primary));
            starView4.setTextColor(getResources().getColor(R.color.primary));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = true;
            starFilled4 = true;
            starFilled5 = false;
        }
        else if(rating >= 4.5f && rating < 5f) {
            // From 4.5 up to 5, four full stars and a half fifth, flagged filled, so tapping it
            // gives 4.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.primary));
            starView4.setTextColor(getResources().getColor(R.color.primary));
            starView5.setTextColor(getResources().getColor(R.color.primary));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star_half_full);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = true;
            starFilled4 = true;
            starFilled5 = true;
        }
        else if(rating >= 5) {
            // 5 and anything above it, such as 7, shows five full stars.
            starView1.setTextColor(getResources().getColor(R.color.primary));
            starView2.setTextColor(getResources().getColor(R.color.primary));
            starView3.setTextColor(getResources().getColor(R.color.primary));
            starView4.setTextColor(getResources().getColor(R.color.primary));
            starView5.setTextColor(getResources().getColor(R.color.primary));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = true;
            starFilled2 = true;
            starFilled3 = true;
            starFilled4 = true;
            starFilled5 = true;
        }
        else {
            // Reached only by negative values or NaN, since every non-negative value matches a
            // band above; it shows all stars empty, like a rating of 0.
            starView1.setTextColor(getResources().getColor(R.color.formTextColor));
            starView2.setTextColor(getResources().getColor(R.color.formTextColor));
            starView3.setTextColor(getResources().getColor(R.color.formTextColor));
            starView4.setTextColor(getResources().getColor(R.color.formTextColor));
            starView5.setTextColor(getResources().getColor(R.color.formTextColor));

            starView1.setText(R.string.fa_star);
            starView2.setText(R.string.fa_star);
            starView3.setText(R.string.fa_star);
            starView4.setText(R.string.fa_star);
            starView5.setText(R.string.fa_star);

            starFilled1 = false;
            starFilled2 = false;
            starFilled3 = false;
            starFilled4 = false;
            starFilled5 = false;
        }
    }

    /**
     * The buttons read this field at tap time, so it only has to be set before the user taps.
     */
    public void setRatingListener(RatingResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar and no cancel by Back or outside touch; the transparent window background
        // leaves only the layout's own background visible, and AlertAnimation sets the window
        // animation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Tapping a star that is already filled drops the rating to the star before it
        switch (view.getId()) {
            // With a rating of 3, the flags are true for stars 1 to 3, so tapping star 3 gives 2,
            // star 1 gives 0, and star 5 gives 5.
            case R.id.ratingImageView1:
                if(starFilled1) rating = 0f;
                else rating = 1f;
                break;
            case R.id.ratingImageView2:
                if(starFilled2) rating = 1f;
                else rating = 2f;
                break;
            case R.id.ratingImageView3:
                if(starFilled3) rating = 2f;
                else rating = 3f;
                break;
            case R.id.ratingImageView4:
                if(starFilled4) rating = 3f;
                else rating = 4f;
                break;
            case R.id.ratingImageView5:
                if(starFilled5) rating = 4f;
                else rating = 5f;
                break;
            // Only the five stars register this listener, so this branch runs only if another view
            // is given it; it clears the rating.
            default:
                rating = 0f;
                break;
        }
        // Redraws and refreshes the starFilled flags so the next tap sees the new state; this
        // value is what the primary button submits.
        updateRatingStars(rating);
    }
}
