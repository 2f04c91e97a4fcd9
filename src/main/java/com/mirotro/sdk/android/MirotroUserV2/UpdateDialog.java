/*
 * Shows an update prompt that the user cannot dismiss, with a version line, release notes and two
 * buttons. onCreate inflates the layout, fixes the window at 330 by 240 dp over a white rounded
 * background, and wires both buttons. Each button reports its choice to the optional listener and
 * then closes the dialog.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirotro.sdk.android.R;

public class UpdateDialog extends Dialog {
    private String version;
    private String release;
    private String content;
    private OnUpdateListener listener;

    public UpdateDialog(Context context, String version, String release, String content, OnUpdateListener listener) {
        super(context);
        this.version = version;
        this.release = release;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null);
        setContentView(view);

        setCancelable(false);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 通过 DisplayMetrics 动态计算 dp 到像素的转换
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            float density = displayMetrics.density; // 获取屏幕密度因子

            // 计算宽度和高度
            int width = (int) (330 * density); // 330 dp 转换为像素
            // At density 2.0 the window is 660 by 480 pixels; values truncate toward zero.
            int height = (int) (240 * density); // 240 dp 转换为像素

            // 设置 dialog 的宽高
            getWindow().setLayout(width, height);
        }


        // 设置圆角背景
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // The radius is in pixels, not dp, so the corners look smaller on denser screens.
        backgroundDrawable.setCornerRadius(24); // 设置圆角为 24
        backgroundDrawable.setColor(0xFFFFFFFF); // 白色底, 文字不透出后面的画面
        view.setBackground(backgroundDrawable); // 设置圆角背景

        TextView versionView = view.findViewById(R.id.update_version);
        // Version "1.2.0" and release "15" give "v1.2.0 | r15". A null value prints as "null".
        versionView.setText(String.format("v%s | r%s", version, release));


        // Body text uses 14sp and buttons use 15sp. Both are converted to pixels once here and
        // applied in pixel units below.
        float textSizeInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14,  // 正文字体大小
                getContext().getResources().getDisplayMetrics()
        );

        // 转换按钮字体大小
        float buttonTextSizeInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                15,  // 按钮字体大小
                getContext().getResources().getDisplayMetrics()
        );


        versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels);


        // These views are used without null checks, so the layout must define update_version,
        // update_content, btn_cancel and btn_update, or onCreate throws.
        TextView contentView = view.findViewById(R.id.update_content);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnUpdate = view.findViewById(R.id.btn_update);


        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeInPixels);
        btnUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeInPixels);



        // A null listener only skips the notification; the dialog is dismissed either way.
        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });

        btnUpdate.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUpdate();
            }
            dismiss();
        });
    }

    // 更新监听接口
    public interface OnUpdateListener {
        void onUpdate();

        void onCancel();
    }
}
