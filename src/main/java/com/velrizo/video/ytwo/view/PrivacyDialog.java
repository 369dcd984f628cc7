/*
 * Shows a modal consent dialog whose text links to the user agreement and the privacy policy.
 * showPrivacy checks a SharedPreferences flag and opens the dialog only while that flag is still
 * true; the positive button clears it, so acceptance is remembered while declining leaves the
 * dialog to appear on the next call. onCreate finds the views, builds the linked text and wires
 * both buttons, and show() re-applies the caller's setter values each time the dialog is
 * displayed. Button taps dismiss the dialog before calling the listener.
 */
package com.velrizo.video.ytwo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.activity.PrivacyActivity;

/**
 * 隐私对话框
 */
public class PrivacyDialog extends Dialog {
    private String title;
    private String message;
    private String positive;
    private String negtive;

    private int imageResId = -1;

    private TextView titleTv;
    private TextView messageTv;
    private ImageView negtiveBn;
    private ImageView positiveBn;
    private View columnLineView;

    /**
     * Optional; both buttons check for null before calling it.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * When true, refreshView hides the negative button and the divider, leaving only the positive
     * button.
     */
    private boolean isSingle = false;

    public PrivacyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * 显示隐私对话框
     *
     * @return 返回是否第一次进入
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        // An absent key defaults to true, so a fresh install counts as a first entry.
        boolean isFirst = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);

        if (isFirst) {
            PrivacyDialog privacyDialog = new PrivacyDialog(context);
            privacyDialog.setOnClickBottomListener(onClickBottomListener)
                    .show();
        }
        // True means the dialog was shown; the outcome then arrives through the listener.
        return isFirst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        // initView must run before refreshView and initEvent, which use the views it looks up.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        //积极
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only acceptance writes the flag, under the same file and key that showPrivacy
                // reads; apply() saves it in the background.
                getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        //消极
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining writes nothing, so the flag stays true.
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }


    private void refreshView() {
        // A title set by the caller replaces the layout's own.
        if (title != null) titleTv.setText(title);
        // The caller's message is set here but replaced below by the fixed agreement text.
        messageTv.setText(message);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The first link in the text opens the user agreement.
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The second link opens the privacy policy.
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        // Offsets are character indices into the fixed text with the end exclusive: 9 to 13 covers
        // the four characters of 用户协议 inside the first 《》, 16 to 20 those of 隐私政策. Editing the
        // text means recounting them.
        spannable.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannable);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        // The same ranges get a blue colour so the links stand out.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpans.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again so the TextView shows the finished text with colour and link spans in place.
        messageTv.setText(spannable);

        if(isSingle){
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        }else{
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }


    public interface OnClickBottomListener {
        /**
         * 积极
         */
        void onPositiveClick();

        /**
         * 消极
         */
        void onNegtiveClick();
    }

    /**
     * Dialog.show() runs onCreate on the first display, so refreshView runs after it; on later
     * displays this call applies setter changes made since.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    /**
     * Looks up every view that refreshView and initEvent use, and also fills the message with the
     * same linked text refreshView builds.
     */
    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        columnLineView = findViewById(R.id.column_line);
        messageTv = findViewById(R.id.message);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        spannable.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannable);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannable);
    }

    /**
     * Returns this so calls can be chained before show().
     */
    public PrivacyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public String getMessage() {
        return message;
    }

    public PrivacyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Applied at the next refreshView, which runs from onCreate and show().
     */
    public PrivacyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public PrivacyDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public PrivacyDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * Read only in refreshView, so a change shows on the next show().
     */
    public PrivacyDialog setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public PrivacyDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }
}
