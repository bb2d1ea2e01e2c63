package cc.raltanix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check mark of an invite list row: checked when the contact is picked for the invitation.
 */
public class InviteChcekView extends CheckBox {

    public InviteChcekView(Context context) {
        super(context);
    }

    public InviteChcekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
