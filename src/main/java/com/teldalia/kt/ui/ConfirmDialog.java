package com.teldalia.kt.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.beens.UpdataBleFile;
import com.teldalia.kt.ble.OtaUpdataActiviyt;

import java.util.List;

/**
 * The old screens' confirm dialog: the layouts and button wiring of res.ConfirmDialog under the
 * builder names those screens call. Each builder returns this, so show() can follow.
 */
public class ConfirmDialog extends com.teldalia.kt.res.ConfirmDialog {

    /**
     * Confirm button of a dialog. Callers override the one name they use; the others pass the
     * call on, so the dialog only calls onConfirmClick.
     */
    public interface OnConfirmListener {
        default void onConfirmClick() {
            onConfirm();
        }

        default void onConfirm() {
            onClick();
        }

        default void onClick() {
        }
    }

    public interface Listener {
        void confirm();

        void cancel();
    }

    public interface OnHintClickListener {
        void OnHintClick();
    }

    public interface OnRetureListener {
        void onRetur();
    }

    private final Context context;

    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    private static OnBttonClick toClick(final OnConfirmListener listener) {
        if (listener == null) {
            return null;
        }
        return new OnBttonClick() {
            @Override
            public void clickOK() {
                listener.onConfirmClick();
            }

            @Override
            public void clickcan() {
            }
        };
    }

    /** Two buttons; the given texts replace the layout's labels when not null. */
    public ConfirmDialog setContent(String content, String title, String ok, String cancel, OnConfirmListener listener) {
        createDialog(content, title, ok, cancel, toClick(listener));
        return this;
    }

    public ConfirmDialog setContent(String content, String title, OnConfirmListener listener) {
        return setContent(content, title, null, null, listener);
    }

    public ConfirmDialog setContent(String content, String title, final Listener listener) {
        createDialog(content, title, new OnBttonClick() {
            @Override
            public void clickOK() {
                listener.confirm();
            }

            @Override
            public void clickcan() {
                listener.cancel();
            }
        });
        return this;
    }

    public ConfirmDialog create(String content, String title, OnConfirmListener listener) {
        return setContent(content, title, listener);
    }

    public ConfirmDialog build(String content, String title, OnConfirmListener listener) {
        return setContent(content, title, listener);
    }

    public ConfirmDialog confirm(String content, String title, OnConfirmListener listener) {
        return setContent(content, title, listener);
    }

    public ConfirmDialog setup(String content, String title, OnConfirmListener listener) {
        return setContent(content, title, listener);
    }

    public ConfirmDialog buildConfirm(String content, String title, String ok, String cancel, OnConfirmListener listener) {
        return setContent(content, title, ok, cancel, listener);
    }

    public ConfirmDialog setConfirmContent(String content, String title, final OnHintClickListener listener) {
        createDialog(content, title, new OnBttonClick() {
            @Override
            public void clickOK() {
                listener.OnHintClick();
            }

            @Override
            public void clickcan() {
            }
        });
        return this;
    }

    /** One button; a null listener only closes the dialog. */
    public ConfirmDialog alert(String content, String title, OnConfirmListener listener) {
        createOkDialog(content, title, toClick(listener));
        return this;
    }

    public ConfirmDialog buildAlert(String content, String title, OnConfirmListener listener) {
        return alert(content, title, listener);
    }

    public ConfirmDialog setHintContent(String content, String title, String button, final OnHintClickListener listener) {
        createOkDialog(content, title, new OnBttonClick() {
            @Override
            public void clickOK() {
                listener.OnHintClick();
            }

            @Override
            public void clickcan() {
            }
        });
        ((TextView) findViewById(R.id.dcon_ok)).setText(button);
        return this;
    }

    /** The clear-all dialog of the history screens: the layout holds its own texts. */
    public ConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
        createDialog(toClick(listener));
        return this;
    }

    public ConfirmDialog setOnRetureListener(final OnRetureListener listener) {
        createDialog(new OnBttonClick() {
            @Override
            public void clickOK() {
                listener.onRetur();
            }

            @Override
            public void clickcan() {
            }
        });
        return this;
    }

    /** One row per firmware file waiting for a watch; a tap opens its update. */
    public ConfirmDialog buildBleFileList(List<UpdataBleFile> files) {
        LinearLayout list = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_ble_update, null);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final UpdataBleFile file : files) {
            TextView row = new TextView(context);
            row.setPadding(pad, pad, pad, pad);
            row.setText(file.getName() + " " + file.getVersion());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtaUpdataActiviyt.class);
                    intent.putExtra("updata", file);
                    context.startActivity(intent);
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setCancelable(true);
        return this;
    }
}
