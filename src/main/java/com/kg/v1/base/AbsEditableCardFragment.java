/*
 * Editable variant of the pull-to-refresh card list, with a title bar, an edit button and a bottom
 * bar holding choose-all and delete. Edit mode is recorded only in the bottom bar's layout height:
 * 0 means not editing, and editChange animates it between 0 and the height measured on first
 * layout while toggling the EditCardAdapter's edit mode and selection. Card events of type
 * EDIT_CARD come back through EditCardEventListener, which keeps the choose-all label and delete
 * count in step with the selection. Subclasses supply the title and the actual deletion through
 * getTitle and executeDelete.
 */
package com.kg.v1.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.EditCardAdapter;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.webview.BackPressedHandler;

import java.util.List;

public abstract class AbsEditableCardFragment extends AbsCardFragmentDefaultPullToRefresh implements View.OnClickListener, BackPressedHandler {

    private View editorExecuteArea;
    private TextView choiceTx;
    private TextView deleteTx;
    public ImageView editView;
    /**
     * Shadows the base field; createCardAdapter returns this same instance, so both fields refer
     * to one EditCardAdapter.
     */
    protected EditCardAdapter mCardAdapter;
    /**
     * Full height of the bottom bar, measured once on the first layout; it is the target of the
     * opening animation.
     */
    private int editorExecuteAreaHeight;
    /**
     * True when every card is selected; the choose-all label then offers to choose none.
     */
    private boolean isChoiceAll = true;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.title_more_tx) {
            switchEditMode();
        } else if (v.getId() == R.id.choice_all_tx) {
            // Toggles between selecting all and none, then re-enters edit mode to apply the choice
            // to the adapter.
            isChoiceAll = !isChoiceAll;
            choiceTx.setText(isChoiceAll ? R.string.choice_none : R.string.choice_all);
            editChange(true);
        } else if (v.getId() == R.id.delete_tx) {
            // The selection is read before clearSelection; an empty selection only shows a toast
            // and stays in edit mode.
            final List<CardDataItem> selectedItems = mCardAdapter.getSelectedItems();
            if (selectedItems == null || selectedItems.isEmpty()) {
                ToastManager.getInstance().show(ImageOptions.getInstance(), ImageOptions.getInstance().getResources().getString(R.string.edit_delete_tip));
                return;
            }
            mCardAdapter.clearSelection();
            isChoiceAll = false;
            choiceTx.setText(R.string.choice_all);
            setDeleteText();
            executeDelete(selectedItems);
        }
    }

    public void switchEditMode() {
        if (mCardAdapter != null && mCardAdapter.getCount() > 0) {
            // A collapsed bar means not editing: open it with nothing selected, otherwise close
            // it.
            if (getVisibleHeight() == 0) {
                isChoiceAll = false;
                editChange(true);
                choiceTx.setText(R.string.choice_all);
            } else {
                editChange(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so later calls return the same hierarchy without
        // binding listeners again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.poly_v2_favorite_fragment, container, false);
            ((TextView) mView.findViewById(R.id.title)).setText(getTitle());
            mView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.title_back_img).setOnClickListener(this);
            editView = (ImageView) mView.findViewById(R.id.title_more_tx);
            editView.setImageResource(R.drawable.c_mine_favorite_del_selector);
            editView.setPadding(DensityUtils2.dpToPx(getContext(), 12), 0,
                                DensityUtils2.dpToPx(getContext(), 22), 0);
            editView.setOnClickListener(this);
            editorExecuteArea = mView.findViewById(R.id.editor_execute_area);
            // Measures the bar's natural height on the first layout pass, then removes itself and
            // collapses the bar to 0, so the screen starts out of edit mode.
            editorExecuteArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    editorExecuteAreaHeight = editorExecuteArea.getMeasuredHeight();
                    editorExecuteArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setVisibleHeight(0);
                }
            });

            choiceTx = (TextView) mView.findViewById(R.id.choice_all_tx);
            choiceTx.setOnClickListener(this);

            deleteTx = (TextView) mView.findViewById(R.id.delete_tx);
            deleteTx.setOnClickListener(this);
            // The base setup needs mView and runs after the title views are bound;
            // mTips.setStyle(true) is then applied whatever tipShouldCover returns.
            super.onCreateView();
            mTips.setStyle(true);
        }
        return mView;
    }

    @Override
    public boolean onBackPressed() {
        boolean bHandled = false;
        // Back closes edit mode and consumes the press only while the bar is open.
        if (getVisibleHeight() != 0) {
            isChoiceAll = false;
            editChange(false);
            choiceTx.setText(R.string.choice_all);
            bHandled = true;
        }
        return bHandled;
    }

    public void clearSelectMode(){
        isChoiceAll = false;
        editChange(false);
        choiceTx.setText(R.string.choice_all);
    }

    @Override
    protected CardAdapter createCardAdapter() {
        // Created on first call, so repeated calls return the same adapter.
        if (mCardAdapter == null) {
            mCardAdapter = new EditCardAdapter(getActivity(), new EditCardEventListener(getActivity()));
        }
        return mCardAdapter;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    protected void reloadData() {
        // Clears cards, queued messages and paging state before requesting the first page again.
        resetToInit();
        requestData();
    }

    private void editChange(boolean isEdit) {
        // setActive(true) also sets isLoadMoreData, so page loads are blocked while editing and
        // allowed again on exit; the footer is hidden both ways.
        setActive(isEdit);
        if (isEdit) {
            if (isChoiceAll) {
                mCardAdapter.setAllSelected(true);
            } else {
                mCardAdapter.setAllSelected(false);
            }
            mCardAdapter.setEditMode(true);
            setDeleteText();
            smoothScrollEditorExecuteArea(editorExecuteAreaHeight);
        } else {
            mCardAdapter.setEditMode(false);
            smoothScrollEditorExecuteArea(0);
        }
    }

    private void smoothScrollEditorExecuteArea(int targetHeight) {
        // Above API 11 the bar height is animated over 100 ms from its current height; otherwise
        // it is set at once. Updates stop once the fragment is detached.
        if (Build.VERSION.SDK_INT > 11) {
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), targetHeight);
            animator.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isAdded() && Build.VERSION.SDK_INT >= 11) {
                        setVisibleHeight((Integer) animation.getAnimatedValue());
                    }
                }
            });
            animator.start();
        } else {
            setVisibleHeight(targetHeight);
        }
    }

    public int getVisibleHeight() {
        return editorExecuteArea == null ? 0 : editorExecuteArea.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = editorExecuteArea.getLayoutParams();
        lp.height = height;
        editorExecuteArea.setLayoutParams(lp);
    }


    protected abstract int getTitle();

    private void setDeleteText() {
        if (mCardAdapter != null) {
            int count = mCardAdapter.getSelectedItems() == null ? 0 : mCardAdapter.getSelectedItems().size();
            // A count of 0 gives an empty suffix and 3 gives "(3)", which is inserted into the
            // delete_count string.
            deleteTx.setText(getResources().getString(R.string.delete_count, count == 0 ? "" : "(" + count + ")"));
        }
    }

    protected abstract void executeDelete(List<CardDataItem> selectedItems);

    private class EditCardEventListener extends DefaultCardEventListener {

        public EditCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public final void onCardEvent(CardDataItem cardData, CardEvent event) {
            // EDIT_CARD events refresh the choose-all state: everything counts as selected when
            // the selected count equals the card count, so 5 of 5 shows choose none. Other events
            // get the default handling.
            if (event.getEventType() == CardEventType.EDIT_CARD
                    && mCardAdapter != null) {
                if (mCardAdapter.getSelectedItems() != null && mCardAdapter.getSelectedItems().size() == mCardAdapter.getCount()) {
                    isChoiceAll = true;
                } else {
                    isChoiceAll = false;
                }
                choiceTx.setText(isChoiceAll ? R.string.choice_none : R.string.choice_all);
                setDeleteText();
            } else {
                super.onCardEvent(cardData, event);
            }
        }
    }

}
