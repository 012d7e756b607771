/*
 * Shows one agreement as full-screen formatted text, with its type and title taken from the
 * fragment arguments. loadData fetches the agreement HTML on the shared executor. loadHtmlText
 * then waits for the text view's layout to read its width and parses the HTML on a new thread,
 * downloading each image and scaling it to fit that width. The parsed text is returned through
 * mHandler, which sets it on the view.
 */
package com.example.universalsdk.User.Register.UI;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Register.Mapper.ProtocolMapper;
import com.example.universalsdk.User.Register.Model.Impl.RegisterModelImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class AgreementFullView extends Fragment {
    private static final String ARG_PARAM1 = "type";

    private TextView contentTextView;

    /**
     * Read from the "type" argument. It stays 0, and title stays null, when no arguments were
     * supplied.
     */
    private int type;
    private String title;

    public AgreementFullView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_agreement_full_view"), container, false);
        // The root view is sized to the SDK's universal width and height rather than to its
        // container.
        inflate.getLayoutParams().width = CommonStatus.getInstance().getSdkResources().getUniversalWidth();
        inflate.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalHeight();
        TextView titleView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "agreement_detail_title"));
        int textSize = 19;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(textSize));
        titleView.setText(title);
        contentTextView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "agreementFull_content"));
        int content_textSize = 13;
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(content_textSize));
        Button backButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "agreementFull_backButton"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).agreementViewBack();
            }
        });
        // contentTextView is assigned above this call, so the asynchronous load can later write
        // into it.
        loadData();
        return inflate;
    }

    public void loadHtmlText(final TextView textView, final String html) {
        // Posting to the view delays reading getMeasuredWidth() until after layout, so image
        // scaling uses the real text width instead of 0.
        textView.post(new Runnable() {
            @Override
            public void run() {
                final int screenWidth = textView.getMeasuredWidth();
                // The message carries the target TextView in obj and, later, the parsed text under
                // the bundle key "data".
                final Message msg = Message.obtain();
                msg.obj = textView;
                final Bundle bundle = new Bundle();
                // A separate thread is needed because Html.fromHtml calls the image getter
                // synchronously, and each image is a blocking network download.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Html.ImageGetter imgGetter = new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                Drawable drawable = null;
                                InputStream is = null;
                                try {
                                    is = (InputStream) new URL(source).getContent();
                                    drawable = Drawable.createFromStream(is, "src");
                                    if (drawable == null) {
                                        return null;
                                    }
                                    // Intrinsic sizes are multiplied by 13, so a 40 by 20 image
                                    // gets bounds of 520 by 260 before the width check.
                                    int imageWidth = drawable.getIntrinsicWidth() * 13;
                                    int imageHeight = drawable.getIntrinsicHeight() * 13;
                                    drawable.setBounds(0, 0, imageWidth, imageHeight);
                                    // Scale down images wider than the text view, keeping the aspect ratio
                                    if ((imageWidth > screenWidth & imageHeight != 0)) {
                                        // With a 520 by 260 image and a text width of 400,
                                        // multiple is 2.0 and the bounds become 400 by 200. The
                                        // height test guards against dividing by zero.
                                        float multiple = (float) imageWidth / imageHeight;
                                        drawable.setBounds(0, 0, screenWidth,
                                                (int) (screenWidth / multiple));
                                    }
                                } catch (MalformedURLException e) {
                                    // A bad URL or a failed read returns null for that image only,
                                    // and parsing of the rest of the HTML continues.
                                    return null;
                                } catch (IOException e) {
                                    return null;
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return drawable;
                            }
                        };
                        Spanned sp = Html.fromHtml(html, imgGetter, null);
                        if (mHandler != null) {
                            bundle.putCharSequence("data", sp);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage runs there, which is what lets setText touch the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CharSequence c = msg.getData().getCharSequence("data");
            TextView tView = (TextView) msg.obj;
            tView.setText(c);

        }
    };

    /**
     * Nothing is shown unless the reply status is 1. Any other status leaves the content view
     * empty, with no error displayed.
     */
    private void loadData() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RegisterModelImpl registerModel = new RegisterModelImpl();
                // type selects which agreement the model requests.
                ProtocolMapper protocolMapper = registerModel.getProtocolMapper(type);
                if (protocolMapper.getStatus() == 1) {
                    loadHtmlText(contentTextView, protocolMapper.getData());
                }
            }
        });
    }

}
