/* Stand-in for the Facebook SDK (stubs/): a like button for one object; a tap records in LIKES that
 * the signed-in user likes it, as "userId/objectId". */
package com.facebook.share.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.AccessToken;

import java.util.HashSet;
import java.util.Set;

public class LikeView extends FrameLayout {
    public static final Set<String> LIKES = new HashSet<>();
    private String objectId;

    public enum ObjectType {
        PAGE
    }

    public LikeView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        Button button = new Button(context);
        button.setText("Like");
        button.setOnClickListener(v -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            // A tap only ever adds to LIKES, whereas the SDK's button toggles between like and
            // unlike.
            if (token != null && objectId != null) {
                LIKES.add(token.getUserId() + "/" + objectId);
            }
        });
        layout.addView(button);
        addView(layout);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }
}
