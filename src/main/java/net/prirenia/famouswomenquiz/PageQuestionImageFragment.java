/*
 * Shows one question's image on a pager page, loading it through QuestionImageLoaderSingleton with
 * a spinner and a retry panel. The question id travels in the fragment arguments: newInstance sets
 * it and onCreate reads it back, so it survives the framework recreating the fragment. Tapping a
 * loaded image opens ScaledImageViewer with the same id.
 */
package net.prirenia.famouswomenquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class PageQuestionImageFragment extends Fragment {
    private String id;

    public PageQuestionImageFragment() {
        // Required empty public constructor
    }

    /**
     * Callers should use this instead of the constructor, because the id has to go through
     * setArguments; the framework rebuilds fragments with the empty constructor and restores only
     * their arguments.
     */
    public static PageQuestionImageFragment newInstance(String id) {
        PageQuestionImageFragment fragment = new PageQuestionImageFragment();
        Bundle args = new Bundle();
        args.putString(IConst.SUBJECT_COLUMN_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id falls back to an empty string.
        id = (getArguments() == null) ? "" : getArguments().getString(IConst.SUBJECT_COLUMN_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question_image, container, false);
        final ImageView imageForGuessingImageView = view.findViewById(R.id.imageForGuessingImageView);
        imageForGuessingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null drawable means the image has not loaded yet, so the tap is ignored.
                if (imageForGuessingImageView.getDrawable() != null) {
                    Game.playButtonSound(SoundType.CLICK, PageQuestionImageFragment.this.getActivity().getApplicationContext());
                    Intent intent = new Intent(PageQuestionImageFragment.this.getActivity(), ScaledImageViewer.class);
                    intent.putExtra(IConst.SUBJECT_COLUMN_ID, PageQuestionImageFragment.this.id);
                    PageQuestionImageFragment.this.startActivity(intent);
                }
            }
        });
        final ProgressBar processLoadingImageForGuessingProgressBar = view.findViewById(R.id.processLoadingImageForGuessingProgressBar);
        final LinearLayout retryLoadImageForGuessingLinearLayout = view.findViewById(R.id.retryLoadImageForGuessingLinearLayout);
        retryLoadImageForGuessingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, PageQuestionImageFragment.this.getActivity().getApplicationContext());
                // The retry panel is hidden before the reload, and the loader gets the same image,
                // spinner and retry views as on the first attempt.
                retryLoadImageForGuessingLinearLayout.setVisibility(View.GONE);
                QuestionImageLoaderSingleton.getInstance(PageQuestionImageFragment.this.getActivity().getApplicationContext()).loadImageToImageView(PageQuestionImageFragment.this.id, IConst.IMAGE_SIZE_MEDIUM, imageForGuessingImageView, PageQuestionImageFragment.this.getActivity(), processLoadingImageForGuessingProgressBar, retryLoadImageForGuessingLinearLayout, null);
            }
        });
        // The first load runs each time the view is created, at the medium image size.
        QuestionImageLoaderSingleton.getInstance(this.getActivity().getApplicationContext()).loadImageToImageView(id, IConst.IMAGE_SIZE_MEDIUM, imageForGuessingImageView, getActivity(), processLoadingImageForGuessingProgressBar, retryLoadImageForGuessingLinearLayout, null);
        return view;
    }
}
