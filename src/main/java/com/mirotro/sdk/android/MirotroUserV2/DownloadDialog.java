/*
 * Shows a download progress dialog that the user cannot dismiss. The current size, speed, version
 * and progress live in fields, so a caller can build the dialog with starting values and push new
 * ones later through updateDownloadSize and updateProgress. onCreate inflates the layout and
 * applies whatever the fields hold at that moment. That means an update made before the dialog is
 * first shown still appears. setComplete and setError notify the optional listener first and then
 * dismiss.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotro.sdk.android.R;

public class DownloadDialog extends Dialog {
    private String statusText;
    private String downloadSize;
    private String speedText;
    private String version;
    private String release;
    private int progress;
    private final OnProgressListener listener;
    /**
     * Holds the speed text last written to the speed view, so updateProgress can skip setText when
     * the speed repeats. It starts as null, so the first update always writes.
     */
    private String lastSpeedText = null; // 缓存上一次的速度文本

    public DownloadDialog(Context context, String statusText,
                          String downloadSize, String speedText,
                          String version, String release, int progress, OnProgressListener listener) {
        super(context);
        this.statusText = statusText;
        this.downloadSize = downloadSize;
        this.speedText = speedText;
        this.version = version;
        this.release = release;
        this.progress = progress;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, null);
        setContentView(view);

        // Back presses and outside taps do not close the dialog; closing is left to setComplete,
        // setError or a direct dismiss from code.
        setCancelable(false);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 通过 DisplayMetrics 动态计算 dp 到像素的转换
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            float density = displayMetrics.density; // 获取屏幕密度因子

            // 计算宽度和高度
            int width = (int) (330 * density); // 330 dp 转换为像素
            // Sizes scale with screen density and truncate toward zero. At density 2.75 the window
            // is 907 by 715 pixels.
            int height = (int) (260 * density); // 260 dp 转换为像素

            // 设置 dialog 的宽高
            getWindow().setLayout(width, height);
        }

        // 精准设置文本尺寸为14sp
        float textSizeSp = 14;
        // Converts 14sp to pixels with the display's font scaling, and each text view then gets
        // that pixel size. A scaled density of 3.0 gives 42 pixels.
        float textSizeInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                getContext().getResources().getDisplayMetrics());

        // 设置文件大小
        TextView downloadSizeView = view.findViewById(R.id.download_size);
        if (downloadSizeView != null) {
            downloadSizeView.setText(downloadSize);
            downloadSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels);
        }

        // 设置下载速度
        TextView downloadSpeedView = view.findViewById(R.id.download_speed);
        if (downloadSpeedView != null) {
            downloadSpeedView.setText(speedText);
            downloadSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels);
        }

        // 设置版本号
        TextView downloadVersionView = view.findViewById(R.id.download_version);
        if (downloadVersionView != null) {
            // Version "1.2.0" and release "15" give "v1.2.0 | r15". A null value prints as "null".
            downloadVersionView.setText("v" + version + " | r" + release);

            // 设置版本号文字的大小
            downloadVersionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels); // 仍然使用统一的字体大小
        }


        // 设置进度条
        ProgressBar progressBar = view.findViewById(R.id.download_progress);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    // 只更新下载大小
    public void updateDownloadSize(String downloadSize) {
        // The field is stored first so the value survives when the view is not there yet; onCreate
        // reads it when the dialog is built.
        this.downloadSize = downloadSize;
        if (getWindow() != null) {
            TextView downloadSizeView = findViewById(R.id.download_size);
            if (downloadSizeView != null) {
                downloadSizeView.setText(downloadSize);
            }
        }
    }

    // 更新进度
    public void updateProgress(int progress, String speed, String downloadSize) {
        this.progress = progress;

        // A null or blank speed falls back to the placeholder. Anything else is right-aligned in
        // at least 8 characters, so "512KB/s" becomes " 512KB/s", while strings of 8 or more
        // characters stay unchanged.
        if (speed != null && !speed.trim().isEmpty()) {
            // 固定长度，避免UI抖动
            this.speedText = speed.length() > 0 ? String.format("%8s", speed) : speed;
        } else {
            this.speedText = "--KB/s"; // 默认值
        }

        this.downloadSize = downloadSize;
        if (getWindow() != null) {
            View progressBarView = findViewById(R.id.download_progress);
            // instanceof is false for null, so a missing view is skipped.
            if (progressBarView instanceof ProgressBar) {
                ((ProgressBar) progressBarView).setProgress(progress);
            }

            // 避免频繁更新文本
            View speedView = findViewById(R.id.download_speed);
            if (speedView instanceof TextView) {
                // 只在文本变化时更新
                if (lastSpeedText == null || !lastSpeedText.equals(this.speedText)) {
                    ((TextView) speedView).setText(this.speedText);
                    lastSpeedText = this.speedText;
                }
            }

            TextView downloadSizeView = findViewById(R.id.download_size);
            if (downloadSizeView != null) {
                // Unlike the speed, the size is written on every call, even when unchanged.
                downloadSizeView.setText(downloadSize);
            }
        }
    }

    // 完成下载
    public void setComplete() {
        // Because the listener runs before dismiss, its callback sees the dialog still showing.
        if (listener != null) {
            listener.onComplete();
        }
        dismiss();
    }

    // 设置错误
    public void setError(String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
        }
        dismiss();
    }

    // 进度监听接口
    public interface OnProgressListener {
        void onProgress(int progress);

        void onError(String message);

        void onComplete();
    }
}
