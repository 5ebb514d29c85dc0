/*
 * Attaches tap actions for one home-screen widget to a RemoteViews, choosing the button set from
 * the document type saved for that widget. bindClickIntents reads that type and runs the "pdf",
 * "epub" or "image" case. Each case builds one explicit Intent per button, wraps it in an
 * immutable PendingIntent and registers it on one or more view ids. Most buttons broadcast a
 * "command" extra and the widget id to NavigatePagesIntent, NavigateEpubIntent or
 * NavigateImageIntent, while the file-picker and tell-other buttons start an activity. Request
 * codes join the widget id with a three-digit suffix, because extras do not count when the system
 * matches PendingIntents.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * Has no fields and a single static method, so nothing carries over between calls except what the
 * system keeps for PendingIntents and the preference the method reads. Callers in the same package
 * use it without creating an instance.
 */
final class WidgetClickBinder {
    /**
     * Changes widgetView only. Each setOnClickPendingIntent call records an action inside the
     * RemoteViews, and nothing here sends the RemoteViews to AppWidgetManager, so taps take effect
     * only after the caller pushes widgetView to the widget host. The method returns nothing and
     * never exits early; the stored type alone decides which buttons get bound. Non-negative ids
     * from 0 to 2147483 keep every request code inside int range, because the largest suffix used
     * is 453 and 2147483453 is below 2147483647. From 2147484 upward, the first Integer.parseInt
     * call throws NumberFormatException.
     */
    static void bindClickIntents(int mAppWidgetId, Context context, RemoteViews widgetView) {
        // The key is the widget id followed by "doc_type", so
        // widget 42 reads "42doc_type".
        SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        // getString falls back to "image" only when the key is absent, so a widget that never had
        // a type saved gets the image buttons. The stored value decides the whole binding: if a
        // different type is written and this method runs again, a different set of view ids is
        // wired on whatever RemoteViews is passed in.
        String doc_type = prefs.getString(mAppWidgetId + "doc_type", "image");
        // One variable serves most buttons. Each PendingIntent is handed to
        // setOnClickPendingIntent before the next assignment, and the RemoteViews keeps its own
        // reference, so reassigning this variable never changes a button that is already bound.
        PendingIntent pendingIntent;
        // Java matches String cases with equals, so the match is case-sensitive: "PDF" or " pdf"
        // reaches no case. There is no default branch, so any value other than "pdf", "epub" or
        // "image" leaves widgetView without any click action from this method.
        switch (doc_type) {
            case "pdf":
                // The "pdf" branch sends every broadcast to NavigatePagesIntent, almost all with
                // action "navigate". Its request-code suffixes are 348–362, 363–445, 100–240,
                // 241–261, 453 and 300–303, and none of them repeats inside this branch. A new
                // button here needs a suffix outside all of those.
                Intent previous = new Intent(context, NavigatePagesIntent.class);
                // Every intent in this case targets the same receiver class, and nearly all share
                // the action "navigate". The "command" extra is therefore what the receiver can
                // use to tell the buttons apart.
                previous.putExtra("command", "previous");
                // The widget id goes in as an int extra. The request code also encodes the id, but
                // a request code is not delivered with the broadcast, so this extra is the only
                // way the receiver learns which widget was tapped.
                previous.putExtra("widgetID", mAppWidgetId);
                // The action is part of an Intent's identity when PendingIntents are matched, and
                // extras are not. Two buttons with the same class and action can only stay
                // separate through their request codes.
                previous.setAction("navigate");
                // The request code is built as text and parsed back: widget 42 gives "42" + "348"
                // = "42348", which parses to 42348. For non-negative ids this equals id * 1000 +
                // suffix, so with three-digit suffixes two widgets never share a code. Widget 0
                // gets 348, which is below every code of widget 1 (1100 to 1453). FLAG_IMMUTABLE
                // stops a caller of send from filling in or changing the wrapped intent. Apps
                // targeting Android 12 or later must give a mutability flag, or creation throws
                // IllegalArgumentException.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "348"), previous, PendingIntent.FLAG_IMMUTABLE);
                // Registers the tap on R.id.previous. The RemoteViews only records this binding;
                // the host applies it when it builds the widget's views from widgetView.
                widgetView.setOnClickPendingIntent(R.id.previous, pendingIntent);

                // The next button differs from previous only in its command string and its request
                // code.
                Intent next = new Intent(context, NavigatePagesIntent.class);
                next.putExtra("command", "next");
                next.putExtra("widgetID", mAppWidgetId);
                next.setAction("navigate");
                // Using suffix 349 instead of 348 matters. With the same code, class and action,
                // getBroadcast would find the existing "previous" PendingIntent and return it with
                // its old extras, so this button would also send "previous". Widget 42 uses 42349
                // here.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "349"), next, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.next, pendingIntent);

                // zoom_in reaches this receiver as a plain command. The image case sends the same
                // string to its own receiver.
                Intent zoomIn = new Intent(context, NavigatePagesIntent.class);
                zoomIn.putExtra("command", "zoom_in");
                zoomIn.putExtra("widgetID", mAppWidgetId);
                zoomIn.setAction("navigate");
                // Suffix 350, so widget 42 uses code 42350 and widget 7 uses 7350.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "350"), zoomIn, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.zoomIn, pendingIntent);

                // zoom_out follows zoom_in with the next suffix.
                Intent zoomOut = new Intent(context, NavigatePagesIntent.class);
                zoomOut.putExtra("command", "zoom_out");
                zoomOut.putExtra("widgetID", mAppWidgetId);
                zoomOut.setAction("navigate");
                // getBroadcast is called with no update flag, so an existing matching
                // PendingIntent is returned unchanged. The extras built here are identical on
                // every call, so reuse keeps behaviour the same. However, if an extra of an
                // existing button is edited but its code, class and action stay the same, the old
                // value may still be delivered until that PendingIntent is cancelled.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "351"), zoomOut, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.zoomOut, pendingIntent);

                // Panning left is wired as one broadcast shared by many views, not one broadcast
                // per view.
                Intent leftView = new Intent(context, NavigatePagesIntent.class);
                leftView.putExtra("command", "move_left");
                leftView.putExtra("widgetID", mAppWidgetId);
                leftView.setAction("navigate");
                // This PendingIntent is held in its own variable, not in pendingIntent, because
                // nineteen views below take the same object and the image case later assigns this
                // same variable. A variable declared inside one case stays in scope for the whole
                // switch block, so that case assigns it without declaring it again. Suffix 352
                // gives widget 42 the code 42352.
                PendingIntent leftViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "352"), leftView, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.left, leftViewPendingIntent);
                // The views left and left1 to left18 all share one PendingIntent. A tap on any of
                // these nineteen views sends the same move_left broadcast, so they need only the
                // single request code above.
                widgetView.setOnClickPendingIntent(R.id.left1, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left2, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left3, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left4, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left5, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left6, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left7, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left8, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left9, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left10, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left11, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left12, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left13, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left14, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left15, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left16, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left17, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left18, leftViewPendingIntent);

                // move_right follows the same pattern as move_left: one PendingIntent with suffix
                // 353 (42353 for widget 42) serves right and right1 to right18.
                Intent rightView = new Intent(context, NavigatePagesIntent.class);
                rightView.putExtra("command", "move_right");
                rightView.putExtra("widgetID", mAppWidgetId);
                rightView.setAction("navigate");
                // The image case later reassigns rightViewPendingIntent, so this declaration has
                // to stay ahead of that case in the switch body.
                PendingIntent rightViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "353"), rightView, PendingIntent.FLAG_IMMUTABLE);
                // These nineteen views send the same broadcast, so the receiver cannot tell which
                // of them was tapped.
                widgetView.setOnClickPendingIntent(R.id.right, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right1, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right2, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right3, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right4, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right5, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right6, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right7, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right8, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right9, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right10, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right11, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right12, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right13, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right14, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right15, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right16, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right17, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right18, rightViewPendingIntent);

                // move_down uses suffix 354. Widget 42 gets 42354 and widget 7 gets 7354.
                Intent downView = new Intent(context, NavigatePagesIntent.class);
                downView.putExtra("command", "move_down");
                downView.putExtra("widgetID", mAppWidgetId);
                downView.setAction("navigate");
                // downViewPendingIntent is reassigned in the image case as well, so it is declared
                // only here.
                PendingIntent downViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "354"), downView, PendingIntent.FLAG_IMMUTABLE);
                // The views down and down1 to down18 share this one PendingIntent and its single
                // code.
                widgetView.setOnClickPendingIntent(R.id.down, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down1, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down2, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down3, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down4, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down5, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down6, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down7, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down8, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down9, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down10, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down11, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down12, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down13, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down14, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down15, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down16, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down17, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down18, downViewPendingIntent);

                // move_up takes suffix 355. The four pan directions use 352 to 355 in the order
                // left, right, down, up.
                Intent upView = new Intent(context, NavigatePagesIntent.class);
                upView.putExtra("command", "move_up");
                upView.putExtra("widgetID", mAppWidgetId);
                upView.setAction("navigate");

                // upViewPendingIntent is used by name in the image case, so it has to be declared
                // here, before that case in the switch body.
                PendingIntent upViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "355"), upView, PendingIntent.FLAG_IMMUTABLE);
                // The views up and up1 to up18 all send move_up. For widget 42, every tap on them
                // goes through code 42355.
                widgetView.setOnClickPendingIntent(R.id.up, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up1, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up2, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up3, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up4, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up5, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up6, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up7, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up8, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up9, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up10, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up11, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up12, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up13, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up14, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up15, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up16, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up17, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up18, upViewPendingIntent);

                // Rotation goes through the same receiver. rotate_left uses suffix 356 and
                // rotate_right uses 357, and each is bound to one view.
                Intent rotate_left = new Intent(context, NavigatePagesIntent.class);
                rotate_left.putExtra("command", "rotate_left");
                rotate_left.putExtra("widgetID", mAppWidgetId);
                rotate_left.setAction("navigate");
                // Only R.id.rotateLeft needs this object, so the shared pendingIntent variable is
                // used again.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "356"), rotate_left, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.rotateLeft, pendingIntent);

                Intent rotate_right = new Intent(context, NavigatePagesIntent.class);
                rotate_right.putExtra("command", "rotate_right");
                rotate_right.putExtra("widgetID", mAppWidgetId);
                rotate_right.setAction("navigate");
                // rotate_right uses suffix 357, which is 42357 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "357"), rotate_right, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.rotateRight, pendingIntent);

                // options and close_options differ only in their command string and request code.
                // Both reach the receiver with the widget id.
                Intent options = new Intent(context, NavigatePagesIntent.class);
                options.putExtra("command", "options");
                options.putExtra("widgetID", mAppWidgetId);
                options.setAction("navigate");
                // options uses suffix 358, which is 42358 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "358"), options, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.options, pendingIntent);

                Intent close_options = new Intent(context, NavigatePagesIntent.class);
                close_options.putExtra("command", "close_options");
                close_options.putExtra("widgetID", mAppWidgetId);
                close_options.setAction("navigate");
                // close_options uses suffix 359, which is 42359 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "359"), close_options, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.closeOptions, pendingIntent);

                // This load_new_file button is a broadcast bound to R.id.load_new. The similarly
                // named R.id.load_new_file view is bound further down to the NewFileActivity
                // launcher, so the two views do different things.
                Intent load_new_file = new Intent(context, NavigatePagesIntent.class);
                load_new_file.putExtra("command", "load_new_file");
                load_new_file.putExtra("widgetID", mAppWidgetId);
                load_new_file.setAction("navigate");
                // Suffix 360 gives widget 42 the code 42360.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "360"), load_new_file, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.load_new, pendingIntent);

                Intent start = new Intent(context, NavigatePagesIntent.class);
                start.putExtra("command", "start");
                start.putExtra("widgetID", mAppWidgetId);
                start.setAction("navigate");
                // start uses 361, the last suffix before the thumbnail-generating button.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "361"), start, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.start, pendingIntent);

                // This intent has the action "generate" instead of "navigate", so its identity
                // differs from the other intents even apart from the request code. When this view
                // is tapped, the receiver gets getAction() equal to "generate".
                Intent generateThumbail = new Intent(context, NavigatePagesIntent.class);
                generateThumbail.putExtra("command", "generateThumbail");
                generateThumbail.putExtra("widgetID", mAppWidgetId);
                generateThumbail.setAction("generate");
                // Suffix 362 ends the 348–362 run of control buttons; the thumbnail views start at
                // 363.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "362"), generateThumbail, PendingIntent.FLAG_IMMUTABLE);
                // Command "generateThumbail" is bound to R.id.thumbailView.
                widgetView.setOnClickPendingIntent(R.id.thumbailView, pendingIntent);

                // The thumbnail views follow. They are named thumbail_a_b, with a and b each from
                // 1 to 15, which makes 225 views. Each one sends the command "click_on_thumbail"
                // and an imageID extra equal to its own view name. With n = (a - 1) * 15 + b, the
                // suffix is 362 + n for n up to 83, it is 261 for n = 84, and it is n + 15 from n
                // = 85 on. thumbail_1_1 has n = 1, so its suffix is 363.
                Intent thumbail_1_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_1.putExtra("command", "click_on_thumbail");
                // imageID is the only extra that differs between thumbnails. The receiver gets the
                // view's name as text, not its R.id value.
                thumbail_1_1.putExtra("imageID", "thumbail_1_1");
                thumbail_1_1.putExtra("widgetID", mAppWidgetId);
                thumbail_1_1.setAction("navigate");
                // thumbail_1_1 gives suffix 363, so widget 42 uses code 42363. The thumbnails
                // cannot share one PendingIntent the way the pan views do, because each one must
                // deliver a different imageID.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "363"), thumbail_1_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_1, pendingIntent);

                Intent thumbail_1_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_2.putExtra("command", "click_on_thumbail");
                thumbail_1_2.putExtra("imageID", "thumbail_1_2");
                thumbail_1_2.putExtra("widgetID", mAppWidgetId);
                thumbail_1_2.setAction("navigate");
                // n = 2 gives 362 + 2 = 364, so widget 42 uses 42364. Within a row, the suffix
                // rises by one for each step of b.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "364"), thumbail_1_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_2, pendingIntent);

                Intent thumbail_1_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_3.putExtra("command", "click_on_thumbail");
                thumbail_1_3.putExtra("imageID", "thumbail_1_3");
                thumbail_1_3.putExtra("widgetID", mAppWidgetId);
                thumbail_1_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "365"), thumbail_1_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_3, pendingIntent);

                Intent thumbail_1_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_4.putExtra("command", "click_on_thumbail");
                thumbail_1_4.putExtra("imageID", "thumbail_1_4");
                thumbail_1_4.putExtra("widgetID", mAppWidgetId);
                thumbail_1_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "366"), thumbail_1_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_4, pendingIntent);

                Intent thumbail_1_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_5.putExtra("command", "click_on_thumbail");
                thumbail_1_5.putExtra("imageID", "thumbail_1_5");
                thumbail_1_5.putExtra("widgetID", mAppWidgetId);
                thumbail_1_5.setAction("navigate");
                // thumbail_1_5 has n = 5, so its suffix is 367 and widget 7 uses 7367.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "367"), thumbail_1_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_5, pendingIntent);

                Intent thumbail_1_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_6.putExtra("command", "click_on_thumbail");
                thumbail_1_6.putExtra("imageID", "thumbail_1_6");
                thumbail_1_6.putExtra("widgetID", mAppWidgetId);
                thumbail_1_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "368"), thumbail_1_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_6, pendingIntent);

                Intent thumbail_1_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_7.putExtra("command", "click_on_thumbail");
                thumbail_1_7.putExtra("imageID", "thumbail_1_7");
                thumbail_1_7.putExtra("widgetID", mAppWidgetId);
                thumbail_1_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "369"), thumbail_1_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_7, pendingIntent);

                Intent thumbail_1_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_8.putExtra("command", "click_on_thumbail");
                thumbail_1_8.putExtra("imageID", "thumbail_1_8");
                thumbail_1_8.putExtra("widgetID", mAppWidgetId);
                thumbail_1_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "370"), thumbail_1_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_8, pendingIntent);

                Intent thumbail_1_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_9.putExtra("command", "click_on_thumbail");
                thumbail_1_9.putExtra("imageID", "thumbail_1_9");
                thumbail_1_9.putExtra("widgetID", mAppWidgetId);
                thumbail_1_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "371"), thumbail_1_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_9, pendingIntent);

                Intent thumbail_1_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_10.putExtra("command", "click_on_thumbail");
                thumbail_1_10.putExtra("imageID", "thumbail_1_10");
                thumbail_1_10.putExtra("widgetID", mAppWidgetId);
                thumbail_1_10.setAction("navigate");
                // thumbail_1_10 has n = 10, so its suffix is 372. For widget 105 the code is
                // 105372, which is 105 * 1000 + 372.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "372"), thumbail_1_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_10, pendingIntent);

                Intent thumbail_1_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_11.putExtra("command", "click_on_thumbail");
                thumbail_1_11.putExtra("imageID", "thumbail_1_11");
                thumbail_1_11.putExtra("widgetID", mAppWidgetId);
                thumbail_1_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "373"), thumbail_1_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_11, pendingIntent);

                Intent thumbail_1_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_12.putExtra("command", "click_on_thumbail");
                thumbail_1_12.putExtra("imageID", "thumbail_1_12");
                thumbail_1_12.putExtra("widgetID", mAppWidgetId);
                thumbail_1_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "374"), thumbail_1_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_12, pendingIntent);

                Intent thumbail_1_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_13.putExtra("command", "click_on_thumbail");
                thumbail_1_13.putExtra("imageID", "thumbail_1_13");
                thumbail_1_13.putExtra("widgetID", mAppWidgetId);
                thumbail_1_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "375"), thumbail_1_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_13, pendingIntent);

                Intent thumbail_1_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_14.putExtra("command", "click_on_thumbail");
                thumbail_1_14.putExtra("imageID", "thumbail_1_14");
                thumbail_1_14.putExtra("widgetID", mAppWidgetId);
                thumbail_1_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "376"), thumbail_1_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_14, pendingIntent);

                Intent thumbail_1_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_1_15.putExtra("command", "click_on_thumbail");
                thumbail_1_15.putExtra("imageID", "thumbail_1_15");
                thumbail_1_15.putExtra("widgetID", mAppWidgetId);
                thumbail_1_15.setAction("navigate");
                // thumbail_1_15 ends the first row with n = 15 and suffix 377. The next row starts
                // one higher.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "377"), thumbail_1_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_1_15, pendingIntent);

                Intent thumbail_2_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_1.putExtra("command", "click_on_thumbail");
                thumbail_2_1.putExtra("imageID", "thumbail_2_1");
                thumbail_2_1.putExtra("widgetID", mAppWidgetId);
                thumbail_2_1.setAction("navigate");
                // thumbail_2_1 has n = 16, so its suffix is 378. Widget 42 gives 42378.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "378"), thumbail_2_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_1, pendingIntent);

                Intent thumbail_2_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_2.putExtra("command", "click_on_thumbail");
                thumbail_2_2.putExtra("imageID", "thumbail_2_2");
                thumbail_2_2.putExtra("widgetID", mAppWidgetId);
                thumbail_2_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "379"), thumbail_2_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_2, pendingIntent);

                Intent thumbail_2_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_3.putExtra("command", "click_on_thumbail");
                thumbail_2_3.putExtra("imageID", "thumbail_2_3");
                thumbail_2_3.putExtra("widgetID", mAppWidgetId);
                thumbail_2_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "380"), thumbail_2_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_3, pendingIntent);

                Intent thumbail_2_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_4.putExtra("command", "click_on_thumbail");
                thumbail_2_4.putExtra("imageID", "thumbail_2_4");
                thumbail_2_4.putExtra("widgetID", mAppWidgetId);
                thumbail_2_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "381"), thumbail_2_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_4, pendingIntent);

                Intent thumbail_2_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_5.putExtra("command", "click_on_thumbail");
                thumbail_2_5.putExtra("imageID", "thumbail_2_5");
                thumbail_2_5.putExtra("widgetID", mAppWidgetId);
                thumbail_2_5.setAction("navigate");
                // thumbail_2_5 has n = 20, so its suffix is 382. Widget 3 gives 3382.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "382"), thumbail_2_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_5, pendingIntent);

                Intent thumbail_2_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_6.putExtra("command", "click_on_thumbail");
                thumbail_2_6.putExtra("imageID", "thumbail_2_6");
                thumbail_2_6.putExtra("widgetID", mAppWidgetId);
                thumbail_2_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "383"), thumbail_2_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_6, pendingIntent);

                Intent thumbail_2_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_7.putExtra("command", "click_on_thumbail");
                thumbail_2_7.putExtra("imageID", "thumbail_2_7");
                thumbail_2_7.putExtra("widgetID", mAppWidgetId);
                thumbail_2_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "384"), thumbail_2_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_7, pendingIntent);

                Intent thumbail_2_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_8.putExtra("command", "click_on_thumbail");
                thumbail_2_8.putExtra("imageID", "thumbail_2_8");
                thumbail_2_8.putExtra("widgetID", mAppWidgetId);
                thumbail_2_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "385"), thumbail_2_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_8, pendingIntent);

                Intent thumbail_2_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_9.putExtra("command", "click_on_thumbail");
                thumbail_2_9.putExtra("imageID", "thumbail_2_9");
                thumbail_2_9.putExtra("widgetID", mAppWidgetId);
                thumbail_2_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "386"), thumbail_2_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_9, pendingIntent);

                Intent thumbail_2_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_10.putExtra("command", "click_on_thumbail");
                thumbail_2_10.putExtra("imageID", "thumbail_2_10");
                thumbail_2_10.putExtra("widgetID", mAppWidgetId);
                thumbail_2_10.setAction("navigate");
                // thumbail_2_10 has n = 25, so its suffix is 387. Moving down one row adds 15 to
                // the suffix, so thumbail_3_10 will use 402.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "387"), thumbail_2_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_10, pendingIntent);

                Intent thumbail_2_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_11.putExtra("command", "click_on_thumbail");
                thumbail_2_11.putExtra("imageID", "thumbail_2_11");
                thumbail_2_11.putExtra("widgetID", mAppWidgetId);
                thumbail_2_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "388"), thumbail_2_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_11, pendingIntent);

                Intent thumbail_2_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_12.putExtra("command", "click_on_thumbail");
                thumbail_2_12.putExtra("imageID", "thumbail_2_12");
                thumbail_2_12.putExtra("widgetID", mAppWidgetId);
                thumbail_2_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "389"), thumbail_2_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_12, pendingIntent);

                Intent thumbail_2_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_13.putExtra("command", "click_on_thumbail");
                thumbail_2_13.putExtra("imageID", "thumbail_2_13");
                thumbail_2_13.putExtra("widgetID", mAppWidgetId);
                thumbail_2_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "390"), thumbail_2_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_13, pendingIntent);

                Intent thumbail_2_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_14.putExtra("command", "click_on_thumbail");
                thumbail_2_14.putExtra("imageID", "thumbail_2_14");
                thumbail_2_14.putExtra("widgetID", mAppWidgetId);
                thumbail_2_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "391"), thumbail_2_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_14, pendingIntent);

                Intent thumbail_2_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_2_15.putExtra("command", "click_on_thumbail");
                thumbail_2_15.putExtra("imageID", "thumbail_2_15");
                thumbail_2_15.putExtra("widgetID", mAppWidgetId);
                thumbail_2_15.setAction("navigate");
                // thumbail_2_15 has n = 30, so its suffix is 392, the last code of the second row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "392"), thumbail_2_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_2_15, pendingIntent);

                Intent thumbail_3_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_1.putExtra("command", "click_on_thumbail");
                thumbail_3_1.putExtra("imageID", "thumbail_3_1");
                thumbail_3_1.putExtra("widgetID", mAppWidgetId);
                thumbail_3_1.setAction("navigate");
                // thumbail_3_1 has n = 31, so its suffix is 393. Widget 105 gives 105393.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "393"), thumbail_3_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_1, pendingIntent);

                Intent thumbail_3_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_2.putExtra("command", "click_on_thumbail");
                thumbail_3_2.putExtra("imageID", "thumbail_3_2");
                thumbail_3_2.putExtra("widgetID", mAppWidgetId);
                thumbail_3_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "394"), thumbail_3_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_2, pendingIntent);

                Intent thumbail_3_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_3.putExtra("command", "click_on_thumbail");
                thumbail_3_3.putExtra("imageID", "thumbail_3_3");
                thumbail_3_3.putExtra("widgetID", mAppWidgetId);
                thumbail_3_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "395"), thumbail_3_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_3, pendingIntent);

                Intent thumbail_3_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_4.putExtra("command", "click_on_thumbail");
                thumbail_3_4.putExtra("imageID", "thumbail_3_4");
                thumbail_3_4.putExtra("widgetID", mAppWidgetId);
                thumbail_3_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "396"), thumbail_3_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_4, pendingIntent);

                Intent thumbail_3_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_5.putExtra("command", "click_on_thumbail");
                thumbail_3_5.putExtra("imageID", "thumbail_3_5");
                thumbail_3_5.putExtra("widgetID", mAppWidgetId);
                thumbail_3_5.setAction("navigate");
                // thumbail_3_5 has n = 35, so its suffix is 397. Widget 42 gives 42397.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "397"), thumbail_3_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_5, pendingIntent);

                Intent thumbail_3_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_6.putExtra("command", "click_on_thumbail");
                thumbail_3_6.putExtra("imageID", "thumbail_3_6");
                thumbail_3_6.putExtra("widgetID", mAppWidgetId);
                thumbail_3_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "398"), thumbail_3_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_6, pendingIntent);

                Intent thumbail_3_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_7.putExtra("command", "click_on_thumbail");
                thumbail_3_7.putExtra("imageID", "thumbail_3_7");
                thumbail_3_7.putExtra("widgetID", mAppWidgetId);
                thumbail_3_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "399"), thumbail_3_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_7, pendingIntent);

                Intent thumbail_3_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_8.putExtra("command", "click_on_thumbail");
                thumbail_3_8.putExtra("imageID", "thumbail_3_8");
                thumbail_3_8.putExtra("widgetID", mAppWidgetId);
                thumbail_3_8.setAction("navigate");
                // thumbail_3_8 has n = 38, so 362 + 38 = 400. Widget 42 gives 42400, still a
                // three-digit suffix.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "400"), thumbail_3_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_8, pendingIntent);

                Intent thumbail_3_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_9.putExtra("command", "click_on_thumbail");
                thumbail_3_9.putExtra("imageID", "thumbail_3_9");
                thumbail_3_9.putExtra("widgetID", mAppWidgetId);
                thumbail_3_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "401"), thumbail_3_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_9, pendingIntent);

                Intent thumbail_3_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_10.putExtra("command", "click_on_thumbail");
                thumbail_3_10.putExtra("imageID", "thumbail_3_10");
                thumbail_3_10.putExtra("widgetID", mAppWidgetId);
                thumbail_3_10.setAction("navigate");
                // thumbail_3_10 has n = 40, so its suffix is 402. That is 15 more than
                // thumbail_2_10, as expected for the next row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "402"), thumbail_3_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_10, pendingIntent);

                Intent thumbail_3_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_11.putExtra("command", "click_on_thumbail");
                thumbail_3_11.putExtra("imageID", "thumbail_3_11");
                thumbail_3_11.putExtra("widgetID", mAppWidgetId);
                thumbail_3_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "403"), thumbail_3_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_11, pendingIntent);

                Intent thumbail_3_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_12.putExtra("command", "click_on_thumbail");
                thumbail_3_12.putExtra("imageID", "thumbail_3_12");
                thumbail_3_12.putExtra("widgetID", mAppWidgetId);
                thumbail_3_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "404"), thumbail_3_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_12, pendingIntent);

                Intent thumbail_3_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_13.putExtra("command", "click_on_thumbail");
                thumbail_3_13.putExtra("imageID", "thumbail_3_13");
                thumbail_3_13.putExtra("widgetID", mAppWidgetId);
                thumbail_3_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "405"), thumbail_3_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_13, pendingIntent);

                Intent thumbail_3_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_14.putExtra("command", "click_on_thumbail");
                thumbail_3_14.putExtra("imageID", "thumbail_3_14");
                thumbail_3_14.putExtra("widgetID", mAppWidgetId);
                thumbail_3_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "406"), thumbail_3_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_14, pendingIntent);

                Intent thumbail_3_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_3_15.putExtra("command", "click_on_thumbail");
                thumbail_3_15.putExtra("imageID", "thumbail_3_15");
                thumbail_3_15.putExtra("widgetID", mAppWidgetId);
                thumbail_3_15.setAction("navigate");
                // thumbail_3_15 has n = 45, so its suffix is 407, the last code of the third row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "407"), thumbail_3_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_3_15, pendingIntent);

                Intent thumbail_4_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_1.putExtra("command", "click_on_thumbail");
                thumbail_4_1.putExtra("imageID", "thumbail_4_1");
                thumbail_4_1.putExtra("widgetID", mAppWidgetId);
                thumbail_4_1.setAction("navigate");
                // thumbail_4_1 has n = 46, so its suffix is 408. Widget 1234 gives 1234408, still
                // well inside int range.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "408"), thumbail_4_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_1, pendingIntent);

                Intent thumbail_4_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_2.putExtra("command", "click_on_thumbail");
                thumbail_4_2.putExtra("imageID", "thumbail_4_2");
                thumbail_4_2.putExtra("widgetID", mAppWidgetId);
                thumbail_4_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "409"), thumbail_4_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_2, pendingIntent);

                Intent thumbail_4_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_3.putExtra("command", "click_on_thumbail");
                thumbail_4_3.putExtra("imageID", "thumbail_4_3");
                thumbail_4_3.putExtra("widgetID", mAppWidgetId);
                thumbail_4_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "410"), thumbail_4_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_3, pendingIntent);

                Intent thumbail_4_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_4.putExtra("command", "click_on_thumbail");
                thumbail_4_4.putExtra("imageID", "thumbail_4_4");
                thumbail_4_4.putExtra("widgetID", mAppWidgetId);
                thumbail_4_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "411"), thumbail_4_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_4, pendingIntent);

                Intent thumbail_4_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_5.putExtra("command", "click_on_thumbail");
                thumbail_4_5.putExtra("imageID", "thumbail_4_5");
                thumbail_4_5.putExtra("widgetID", mAppWidgetId);
                thumbail_4_5.setAction("navigate");
                // thumbail_4_5 has n = 50, so its suffix is 412. Widget 42 gives 42412.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "412"), thumbail_4_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_5, pendingIntent);

                Intent thumbail_4_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_6.putExtra("command", "click_on_thumbail");
                thumbail_4_6.putExtra("imageID", "thumbail_4_6");
                thumbail_4_6.putExtra("widgetID", mAppWidgetId);
                thumbail_4_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "413"), thumbail_4_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_6, pendingIntent);

                Intent thumbail_4_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_7.putExtra("command", "click_on_thumbail");
                thumbail_4_7.putExtra("imageID", "thumbail_4_7");
                thumbail_4_7.putExtra("widgetID", mAppWidgetId);
                thumbail_4_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "414"), thumbail_4_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_7, pendingIntent);

                Intent thumbail_4_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_8.putExtra("command", "click_on_thumbail");
                thumbail_4_8.putExtra("imageID", "thumbail_4_8");
                thumbail_4_8.putExtra("widgetID", mAppWidgetId);
                thumbail_4_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "415"), thumbail_4_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_8, pendingIntent);

                Intent thumbail_4_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_9.putExtra("command", "click_on_thumbail");
                thumbail_4_9.putExtra("imageID", "thumbail_4_9");
                thumbail_4_9.putExtra("widgetID", mAppWidgetId);
                thumbail_4_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "416"), thumbail_4_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_9, pendingIntent);

                Intent thumbail_4_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_10.putExtra("command", "click_on_thumbail");
                thumbail_4_10.putExtra("imageID", "thumbail_4_10");
                thumbail_4_10.putExtra("widgetID", mAppWidgetId);
                thumbail_4_10.setAction("navigate");
                // thumbail_4_10 has n = 55, so its suffix is 417. Widget 9 gives 9417.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "417"), thumbail_4_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_10, pendingIntent);

                Intent thumbail_4_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_11.putExtra("command", "click_on_thumbail");
                thumbail_4_11.putExtra("imageID", "thumbail_4_11");
                thumbail_4_11.putExtra("widgetID", mAppWidgetId);
                thumbail_4_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "418"), thumbail_4_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_11, pendingIntent);

                Intent thumbail_4_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_12.putExtra("command", "click_on_thumbail");
                thumbail_4_12.putExtra("imageID", "thumbail_4_12");
                thumbail_4_12.putExtra("widgetID", mAppWidgetId);
                thumbail_4_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "419"), thumbail_4_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_12, pendingIntent);

                Intent thumbail_4_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_13.putExtra("command", "click_on_thumbail");
                thumbail_4_13.putExtra("imageID", "thumbail_4_13");
                thumbail_4_13.putExtra("widgetID", mAppWidgetId);
                thumbail_4_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "420"), thumbail_4_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_13, pendingIntent);

                Intent thumbail_4_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_14.putExtra("command", "click_on_thumbail");
                thumbail_4_14.putExtra("imageID", "thumbail_4_14");
                thumbail_4_14.putExtra("widgetID", mAppWidgetId);
                thumbail_4_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "421"), thumbail_4_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_14, pendingIntent);

                Intent thumbail_4_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_4_15.putExtra("command", "click_on_thumbail");
                thumbail_4_15.putExtra("imageID", "thumbail_4_15");
                thumbail_4_15.putExtra("widgetID", mAppWidgetId);
                thumbail_4_15.setAction("navigate");
                // thumbail_4_15 has n = 60, so its suffix is 422, which closes the fourth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "422"), thumbail_4_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_4_15, pendingIntent);

                Intent thumbail_5_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_1.putExtra("command", "click_on_thumbail");
                thumbail_5_1.putExtra("imageID", "thumbail_5_1");
                thumbail_5_1.putExtra("widgetID", mAppWidgetId);
                thumbail_5_1.setAction("navigate");
                // thumbail_5_1 has n = 61, so its suffix is 423. Widget 3 gives 3423.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "423"), thumbail_5_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_1, pendingIntent);

                Intent thumbail_5_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_2.putExtra("command", "click_on_thumbail");
                thumbail_5_2.putExtra("imageID", "thumbail_5_2");
                thumbail_5_2.putExtra("widgetID", mAppWidgetId);
                thumbail_5_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "424"), thumbail_5_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_2, pendingIntent);

                Intent thumbail_5_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_3.putExtra("command", "click_on_thumbail");
                thumbail_5_3.putExtra("imageID", "thumbail_5_3");
                thumbail_5_3.putExtra("widgetID", mAppWidgetId);
                thumbail_5_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "425"), thumbail_5_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_3, pendingIntent);

                Intent thumbail_5_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_4.putExtra("command", "click_on_thumbail");
                thumbail_5_4.putExtra("imageID", "thumbail_5_4");
                thumbail_5_4.putExtra("widgetID", mAppWidgetId);
                thumbail_5_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "426"), thumbail_5_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_4, pendingIntent);

                Intent thumbail_5_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_5.putExtra("command", "click_on_thumbail");
                thumbail_5_5.putExtra("imageID", "thumbail_5_5");
                thumbail_5_5.putExtra("widgetID", mAppWidgetId);
                thumbail_5_5.setAction("navigate");
                // thumbail_5_5 has n = 65, so its suffix is 427. Widget 42 gives 42427.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "427"), thumbail_5_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_5, pendingIntent);

                Intent thumbail_5_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_6.putExtra("command", "click_on_thumbail");
                thumbail_5_6.putExtra("imageID", "thumbail_5_6");
                thumbail_5_6.putExtra("widgetID", mAppWidgetId);
                thumbail_5_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "428"), thumbail_5_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_6, pendingIntent);

                Intent thumbail_5_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_7.putExtra("command", "click_on_thumbail");
                thumbail_5_7.putExtra("imageID", "thumbail_5_7");
                thumbail_5_7.putExtra("widgetID", mAppWidgetId);
                thumbail_5_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "429"), thumbail_5_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_7, pendingIntent);

                Intent thumbail_5_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_8.putExtra("command", "click_on_thumbail");
                thumbail_5_8.putExtra("imageID", "thumbail_5_8");
                thumbail_5_8.putExtra("widgetID", mAppWidgetId);
                thumbail_5_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "430"), thumbail_5_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_8, pendingIntent);

                Intent thumbail_5_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_9.putExtra("command", "click_on_thumbail");
                thumbail_5_9.putExtra("imageID", "thumbail_5_9");
                thumbail_5_9.putExtra("widgetID", mAppWidgetId);
                thumbail_5_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "431"), thumbail_5_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_9, pendingIntent);

                Intent thumbail_5_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_10.putExtra("command", "click_on_thumbail");
                thumbail_5_10.putExtra("imageID", "thumbail_5_10");
                thumbail_5_10.putExtra("widgetID", mAppWidgetId);
                thumbail_5_10.setAction("navigate");
                // thumbail_5_10 has n = 70, so its suffix is 432. Widget 0 would get "0432", which
                // parses to 432.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "432"), thumbail_5_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_10, pendingIntent);

                Intent thumbail_5_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_11.putExtra("command", "click_on_thumbail");
                thumbail_5_11.putExtra("imageID", "thumbail_5_11");
                thumbail_5_11.putExtra("widgetID", mAppWidgetId);
                thumbail_5_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "433"), thumbail_5_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_11, pendingIntent);

                Intent thumbail_5_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_12.putExtra("command", "click_on_thumbail");
                thumbail_5_12.putExtra("imageID", "thumbail_5_12");
                thumbail_5_12.putExtra("widgetID", mAppWidgetId);
                thumbail_5_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "434"), thumbail_5_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_12, pendingIntent);

                Intent thumbail_5_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_13.putExtra("command", "click_on_thumbail");
                thumbail_5_13.putExtra("imageID", "thumbail_5_13");
                thumbail_5_13.putExtra("widgetID", mAppWidgetId);
                thumbail_5_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "435"), thumbail_5_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_13, pendingIntent);

                Intent thumbail_5_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_14.putExtra("command", "click_on_thumbail");
                thumbail_5_14.putExtra("imageID", "thumbail_5_14");
                thumbail_5_14.putExtra("widgetID", mAppWidgetId);
                thumbail_5_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "436"), thumbail_5_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_14, pendingIntent);

                Intent thumbail_5_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_5_15.putExtra("command", "click_on_thumbail");
                thumbail_5_15.putExtra("imageID", "thumbail_5_15");
                thumbail_5_15.putExtra("widgetID", mAppWidgetId);
                thumbail_5_15.setAction("navigate");
                // thumbail_5_15 has n = 75, so its suffix is 437, the last code of the fifth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "437"), thumbail_5_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_5_15, pendingIntent);

                Intent thumbail_6_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_1.putExtra("command", "click_on_thumbail");
                thumbail_6_1.putExtra("imageID", "thumbail_6_1");
                thumbail_6_1.putExtra("widgetID", mAppWidgetId);
                thumbail_6_1.setAction("navigate");
                // thumbail_6_1 has n = 76, so its suffix is 438. Widget 9 gives 9438.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "438"), thumbail_6_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_1, pendingIntent);

                Intent thumbail_6_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_2.putExtra("command", "click_on_thumbail");
                thumbail_6_2.putExtra("imageID", "thumbail_6_2");
                thumbail_6_2.putExtra("widgetID", mAppWidgetId);
                thumbail_6_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "439"), thumbail_6_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_2, pendingIntent);

                Intent thumbail_6_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_3.putExtra("command", "click_on_thumbail");
                thumbail_6_3.putExtra("imageID", "thumbail_6_3");
                thumbail_6_3.putExtra("widgetID", mAppWidgetId);
                thumbail_6_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "440"), thumbail_6_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_3, pendingIntent);

                Intent thumbail_6_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_4.putExtra("command", "click_on_thumbail");
                thumbail_6_4.putExtra("imageID", "thumbail_6_4");
                thumbail_6_4.putExtra("widgetID", mAppWidgetId);
                thumbail_6_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "441"), thumbail_6_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_4, pendingIntent);

                Intent thumbail_6_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_5.putExtra("command", "click_on_thumbail");
                thumbail_6_5.putExtra("imageID", "thumbail_6_5");
                thumbail_6_5.putExtra("widgetID", mAppWidgetId);
                thumbail_6_5.setAction("navigate");
                // thumbail_6_5 has n = 80, so its suffix is 442. Widget 42 gives 42442.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "442"), thumbail_6_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_5, pendingIntent);

                Intent thumbail_6_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_6.putExtra("command", "click_on_thumbail");
                thumbail_6_6.putExtra("imageID", "thumbail_6_6");
                thumbail_6_6.putExtra("widgetID", mAppWidgetId);
                thumbail_6_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "443"), thumbail_6_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_6, pendingIntent);

                Intent thumbail_6_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_7.putExtra("command", "click_on_thumbail");
                thumbail_6_7.putExtra("imageID", "thumbail_6_7");
                thumbail_6_7.putExtra("widgetID", mAppWidgetId);
                thumbail_6_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "444"), thumbail_6_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_7, pendingIntent);

                Intent thumbail_6_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_8.putExtra("command", "click_on_thumbail");
                thumbail_6_8.putExtra("imageID", "thumbail_6_8");
                thumbail_6_8.putExtra("widgetID", mAppWidgetId);
                thumbail_6_8.setAction("navigate");
                // thumbail_6_8 has n = 83, so its suffix is 445, the last value of the 362 + n
                // run. The next thumbnail takes a suffix from elsewhere.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "445"), thumbail_6_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_8, pendingIntent);

                Intent thumbail_6_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_9.putExtra("command", "click_on_thumbail");
                thumbail_6_9.putExtra("imageID", "thumbail_6_9");
                thumbail_6_9.putExtra("widgetID", mAppWidgetId);
                thumbail_6_9.setAction("navigate");
                // thumbail_6_9 takes 261, a three-digit suffix no other click uses; from thumbail_6_10
                // the suffixes run from 100 to 240 at thumbail_15_15.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "261"), thumbail_6_9, PendingIntent.FLAG_IMMUTABLE);
                // thumbail_6_9 has n = 84, the single index whose suffix follows neither formula
                // branch.
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_9, pendingIntent);

                Intent thumbail_6_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_10.putExtra("command", "click_on_thumbail");
                thumbail_6_10.putExtra("imageID", "thumbail_6_10");
                thumbail_6_10.putExtra("widgetID", mAppWidgetId);
                thumbail_6_10.setAction("navigate");
                // From here the suffix is n + 15. thumbail_6_10 has n = 85, which gives 100, so
                // widget 42 uses 42100. Suffix 100 still keeps the id * 1000 + suffix form,
                // because it has three digits.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "100"), thumbail_6_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_10, pendingIntent);

                Intent thumbail_6_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_11.putExtra("command", "click_on_thumbail");
                thumbail_6_11.putExtra("imageID", "thumbail_6_11");
                thumbail_6_11.putExtra("widgetID", mAppWidgetId);
                thumbail_6_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "101"), thumbail_6_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_11, pendingIntent);

                Intent thumbail_6_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_12.putExtra("command", "click_on_thumbail");
                thumbail_6_12.putExtra("imageID", "thumbail_6_12");
                thumbail_6_12.putExtra("widgetID", mAppWidgetId);
                thumbail_6_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "102"), thumbail_6_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_12, pendingIntent);

                Intent thumbail_6_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_13.putExtra("command", "click_on_thumbail");
                thumbail_6_13.putExtra("imageID", "thumbail_6_13");
                thumbail_6_13.putExtra("widgetID", mAppWidgetId);
                thumbail_6_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "103"), thumbail_6_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_13, pendingIntent);

                Intent thumbail_6_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_14.putExtra("command", "click_on_thumbail");
                thumbail_6_14.putExtra("imageID", "thumbail_6_14");
                thumbail_6_14.putExtra("widgetID", mAppWidgetId);
                thumbail_6_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "104"), thumbail_6_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_14, pendingIntent);

                Intent thumbail_6_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_6_15.putExtra("command", "click_on_thumbail");
                thumbail_6_15.putExtra("imageID", "thumbail_6_15");
                thumbail_6_15.putExtra("widgetID", mAppWidgetId);
                thumbail_6_15.setAction("navigate");
                // thumbail_6_15 has n = 90, so its suffix is 105, which closes the sixth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "105"), thumbail_6_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_6_15, pendingIntent);

                Intent thumbail_7_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_1.putExtra("command", "click_on_thumbail");
                thumbail_7_1.putExtra("imageID", "thumbail_7_1");
                thumbail_7_1.putExtra("widgetID", mAppWidgetId);
                thumbail_7_1.setAction("navigate");
                // thumbail_7_1 has n = 91, so its suffix is 91 + 15 = 106. Widget 7 gives 7106.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "106"), thumbail_7_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_1, pendingIntent);

                Intent thumbail_7_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_2.putExtra("command", "click_on_thumbail");
                thumbail_7_2.putExtra("imageID", "thumbail_7_2");
                thumbail_7_2.putExtra("widgetID", mAppWidgetId);
                thumbail_7_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "107"), thumbail_7_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_2, pendingIntent);

                Intent thumbail_7_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_3.putExtra("command", "click_on_thumbail");
                thumbail_7_3.putExtra("imageID", "thumbail_7_3");
                thumbail_7_3.putExtra("widgetID", mAppWidgetId);
                thumbail_7_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "108"), thumbail_7_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_3, pendingIntent);

                Intent thumbail_7_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_4.putExtra("command", "click_on_thumbail");
                thumbail_7_4.putExtra("imageID", "thumbail_7_4");
                thumbail_7_4.putExtra("widgetID", mAppWidgetId);
                thumbail_7_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "109"), thumbail_7_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_4, pendingIntent);

                Intent thumbail_7_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_5.putExtra("command", "click_on_thumbail");
                thumbail_7_5.putExtra("imageID", "thumbail_7_5");
                thumbail_7_5.putExtra("widgetID", mAppWidgetId);
                thumbail_7_5.setAction("navigate");
                // thumbail_7_5 has n = 95, so its suffix is 110. Widget 42 gives 42110.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "110"), thumbail_7_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_5, pendingIntent);

                Intent thumbail_7_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_6.putExtra("command", "click_on_thumbail");
                thumbail_7_6.putExtra("imageID", "thumbail_7_6");
                thumbail_7_6.putExtra("widgetID", mAppWidgetId);
                thumbail_7_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "111"), thumbail_7_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_6, pendingIntent);

                Intent thumbail_7_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_7.putExtra("command", "click_on_thumbail");
                thumbail_7_7.putExtra("imageID", "thumbail_7_7");
                thumbail_7_7.putExtra("widgetID", mAppWidgetId);
                thumbail_7_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "112"), thumbail_7_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_7, pendingIntent);

                Intent thumbail_7_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_8.putExtra("command", "click_on_thumbail");
                thumbail_7_8.putExtra("imageID", "thumbail_7_8");
                thumbail_7_8.putExtra("widgetID", mAppWidgetId);
                thumbail_7_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "113"), thumbail_7_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_8, pendingIntent);

                Intent thumbail_7_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_9.putExtra("command", "click_on_thumbail");
                thumbail_7_9.putExtra("imageID", "thumbail_7_9");
                thumbail_7_9.putExtra("widgetID", mAppWidgetId);
                thumbail_7_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "114"), thumbail_7_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_9, pendingIntent);

                Intent thumbail_7_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_10.putExtra("command", "click_on_thumbail");
                thumbail_7_10.putExtra("imageID", "thumbail_7_10");
                thumbail_7_10.putExtra("widgetID", mAppWidgetId);
                thumbail_7_10.setAction("navigate");
                // thumbail_7_10 has n = 100, so its suffix is 115. Widget 105 gives 105115.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "115"), thumbail_7_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_10, pendingIntent);

                Intent thumbail_7_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_11.putExtra("command", "click_on_thumbail");
                thumbail_7_11.putExtra("imageID", "thumbail_7_11");
                thumbail_7_11.putExtra("widgetID", mAppWidgetId);
                thumbail_7_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "116"), thumbail_7_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_11, pendingIntent);

                Intent thumbail_7_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_12.putExtra("command", "click_on_thumbail");
                thumbail_7_12.putExtra("imageID", "thumbail_7_12");
                thumbail_7_12.putExtra("widgetID", mAppWidgetId);
                thumbail_7_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "117"), thumbail_7_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_12, pendingIntent);

                Intent thumbail_7_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_13.putExtra("command", "click_on_thumbail");
                thumbail_7_13.putExtra("imageID", "thumbail_7_13");
                thumbail_7_13.putExtra("widgetID", mAppWidgetId);
                thumbail_7_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "118"), thumbail_7_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_13, pendingIntent);

                Intent thumbail_7_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_14.putExtra("command", "click_on_thumbail");
                thumbail_7_14.putExtra("imageID", "thumbail_7_14");
                thumbail_7_14.putExtra("widgetID", mAppWidgetId);
                thumbail_7_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "119"), thumbail_7_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_14, pendingIntent);

                Intent thumbail_7_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_7_15.putExtra("command", "click_on_thumbail");
                thumbail_7_15.putExtra("imageID", "thumbail_7_15");
                thumbail_7_15.putExtra("widgetID", mAppWidgetId);
                thumbail_7_15.setAction("navigate");
                // thumbail_7_15 has n = 105, so its suffix is 120, the last code of the seventh
                // row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "120"), thumbail_7_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_7_15, pendingIntent);

                Intent thumbail_8_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_1.putExtra("command", "click_on_thumbail");
                thumbail_8_1.putExtra("imageID", "thumbail_8_1");
                thumbail_8_1.putExtra("widgetID", mAppWidgetId);
                thumbail_8_1.setAction("navigate");
                // thumbail_8_1 has n = 106, so its suffix is 121. Widget 42 gives 42121.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "121"), thumbail_8_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_1, pendingIntent);

                Intent thumbail_8_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_2.putExtra("command", "click_on_thumbail");
                thumbail_8_2.putExtra("imageID", "thumbail_8_2");
                thumbail_8_2.putExtra("widgetID", mAppWidgetId);
                thumbail_8_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "122"), thumbail_8_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_2, pendingIntent);

                Intent thumbail_8_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_3.putExtra("command", "click_on_thumbail");
                thumbail_8_3.putExtra("imageID", "thumbail_8_3");
                thumbail_8_3.putExtra("widgetID", mAppWidgetId);
                thumbail_8_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "123"), thumbail_8_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_3, pendingIntent);

                Intent thumbail_8_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_4.putExtra("command", "click_on_thumbail");
                thumbail_8_4.putExtra("imageID", "thumbail_8_4");
                thumbail_8_4.putExtra("widgetID", mAppWidgetId);
                thumbail_8_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "124"), thumbail_8_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_4, pendingIntent);

                Intent thumbail_8_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_5.putExtra("command", "click_on_thumbail");
                thumbail_8_5.putExtra("imageID", "thumbail_8_5");
                thumbail_8_5.putExtra("widgetID", mAppWidgetId);
                thumbail_8_5.setAction("navigate");
                // thumbail_8_5 has n = 110, so its suffix is 125. Widget 3 gives 3125.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "125"), thumbail_8_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_5, pendingIntent);

                Intent thumbail_8_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_6.putExtra("command", "click_on_thumbail");
                thumbail_8_6.putExtra("imageID", "thumbail_8_6");
                thumbail_8_6.putExtra("widgetID", mAppWidgetId);
                thumbail_8_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "126"), thumbail_8_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_6, pendingIntent);

                Intent thumbail_8_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_7.putExtra("command", "click_on_thumbail");
                thumbail_8_7.putExtra("imageID", "thumbail_8_7");
                thumbail_8_7.putExtra("widgetID", mAppWidgetId);
                thumbail_8_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "127"), thumbail_8_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_7, pendingIntent);

                Intent thumbail_8_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_8.putExtra("command", "click_on_thumbail");
                thumbail_8_8.putExtra("imageID", "thumbail_8_8");
                thumbail_8_8.putExtra("widgetID", mAppWidgetId);
                thumbail_8_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "128"), thumbail_8_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_8, pendingIntent);

                Intent thumbail_8_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_9.putExtra("command", "click_on_thumbail");
                thumbail_8_9.putExtra("imageID", "thumbail_8_9");
                thumbail_8_9.putExtra("widgetID", mAppWidgetId);
                thumbail_8_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "129"), thumbail_8_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_9, pendingIntent);

                Intent thumbail_8_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_10.putExtra("command", "click_on_thumbail");
                thumbail_8_10.putExtra("imageID", "thumbail_8_10");
                thumbail_8_10.putExtra("widgetID", mAppWidgetId);
                thumbail_8_10.setAction("navigate");
                // thumbail_8_10 has n = 115, so its suffix is 130. Widget 42 gives 42130.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "130"), thumbail_8_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_10, pendingIntent);

                Intent thumbail_8_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_11.putExtra("command", "click_on_thumbail");
                thumbail_8_11.putExtra("imageID", "thumbail_8_11");
                thumbail_8_11.putExtra("widgetID", mAppWidgetId);
                thumbail_8_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "131"), thumbail_8_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_11, pendingIntent);

                Intent thumbail_8_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_12.putExtra("command", "click_on_thumbail");
                thumbail_8_12.putExtra("imageID", "thumbail_8_12");
                thumbail_8_12.putExtra("widgetID", mAppWidgetId);
                thumbail_8_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "132"), thumbail_8_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_12, pendingIntent);

                Intent thumbail_8_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_13.putExtra("command", "click_on_thumbail");
                thumbail_8_13.putExtra("imageID", "thumbail_8_13");
                thumbail_8_13.putExtra("widgetID", mAppWidgetId);
                thumbail_8_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "133"), thumbail_8_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_13, pendingIntent);

                Intent thumbail_8_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_14.putExtra("command", "click_on_thumbail");
                thumbail_8_14.putExtra("imageID", "thumbail_8_14");
                thumbail_8_14.putExtra("widgetID", mAppWidgetId);
                thumbail_8_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "134"), thumbail_8_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_14, pendingIntent);

                Intent thumbail_8_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_8_15.putExtra("command", "click_on_thumbail");
                thumbail_8_15.putExtra("imageID", "thumbail_8_15");
                thumbail_8_15.putExtra("widgetID", mAppWidgetId);
                thumbail_8_15.setAction("navigate");
                // thumbail_8_15 has n = 120, so its suffix is 135, which closes the eighth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "135"), thumbail_8_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_8_15, pendingIntent);

                Intent thumbail_9_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_1.putExtra("command", "click_on_thumbail");
                thumbail_9_1.putExtra("imageID", "thumbail_9_1");
                thumbail_9_1.putExtra("widgetID", mAppWidgetId);
                thumbail_9_1.setAction("navigate");
                // thumbail_9_1 has n = 121, so its suffix is 136. Widget 1234 gives 1234136.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "136"), thumbail_9_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_1, pendingIntent);

                Intent thumbail_9_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_2.putExtra("command", "click_on_thumbail");
                thumbail_9_2.putExtra("imageID", "thumbail_9_2");
                thumbail_9_2.putExtra("widgetID", mAppWidgetId);
                thumbail_9_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "137"), thumbail_9_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_2, pendingIntent);

                Intent thumbail_9_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_3.putExtra("command", "click_on_thumbail");
                thumbail_9_3.putExtra("imageID", "thumbail_9_3");
                thumbail_9_3.putExtra("widgetID", mAppWidgetId);
                thumbail_9_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "138"), thumbail_9_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_3, pendingIntent);

                Intent thumbail_9_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_4.putExtra("command", "click_on_thumbail");
                thumbail_9_4.putExtra("imageID", "thumbail_9_4");
                thumbail_9_4.putExtra("widgetID", mAppWidgetId);
                thumbail_9_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "139"), thumbail_9_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_4, pendingIntent);

                Intent thumbail_9_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_5.putExtra("command", "click_on_thumbail");
                thumbail_9_5.putExtra("imageID", "thumbail_9_5");
                thumbail_9_5.putExtra("widgetID", mAppWidgetId);
                thumbail_9_5.setAction("navigate");
                // thumbail_9_5 has n = 125, so its suffix is 140. Widget 42 gives 42140.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "140"), thumbail_9_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_5, pendingIntent);

                Intent thumbail_9_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_6.putExtra("command", "click_on_thumbail");
                thumbail_9_6.putExtra("imageID", "thumbail_9_6");
                thumbail_9_6.putExtra("widgetID", mAppWidgetId);
                thumbail_9_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "141"), thumbail_9_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_6, pendingIntent);

                Intent thumbail_9_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_7.putExtra("command", "click_on_thumbail");
                thumbail_9_7.putExtra("imageID", "thumbail_9_7");
                thumbail_9_7.putExtra("widgetID", mAppWidgetId);
                thumbail_9_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "142"), thumbail_9_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_7, pendingIntent);

                Intent thumbail_9_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_8.putExtra("command", "click_on_thumbail");
                thumbail_9_8.putExtra("imageID", "thumbail_9_8");
                thumbail_9_8.putExtra("widgetID", mAppWidgetId);
                thumbail_9_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "143"), thumbail_9_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_8, pendingIntent);

                Intent thumbail_9_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_9.putExtra("command", "click_on_thumbail");
                thumbail_9_9.putExtra("imageID", "thumbail_9_9");
                thumbail_9_9.putExtra("widgetID", mAppWidgetId);
                thumbail_9_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "144"), thumbail_9_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_9, pendingIntent);

                Intent thumbail_9_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_10.putExtra("command", "click_on_thumbail");
                thumbail_9_10.putExtra("imageID", "thumbail_9_10");
                thumbail_9_10.putExtra("widgetID", mAppWidgetId);
                thumbail_9_10.setAction("navigate");
                // thumbail_9_10 has n = 130, so its suffix is 145. Widget 9 gives 9145.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "145"), thumbail_9_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_10, pendingIntent);

                Intent thumbail_9_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_11.putExtra("command", "click_on_thumbail");
                thumbail_9_11.putExtra("imageID", "thumbail_9_11");
                thumbail_9_11.putExtra("widgetID", mAppWidgetId);
                thumbail_9_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "146"), thumbail_9_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_11, pendingIntent);

                Intent thumbail_9_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_12.putExtra("command", "click_on_thumbail");
                thumbail_9_12.putExtra("imageID", "thumbail_9_12");
                thumbail_9_12.putExtra("widgetID", mAppWidgetId);
                thumbail_9_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "147"), thumbail_9_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_12, pendingIntent);

                Intent thumbail_9_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_13.putExtra("command", "click_on_thumbail");
                thumbail_9_13.putExtra("imageID", "thumbail_9_13");
                thumbail_9_13.putExtra("widgetID", mAppWidgetId);
                thumbail_9_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "148"), thumbail_9_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_13, pendingIntent);

                Intent thumbail_9_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_14.putExtra("command", "click_on_thumbail");
                thumbail_9_14.putExtra("imageID", "thumbail_9_14");
                thumbail_9_14.putExtra("widgetID", mAppWidgetId);
                thumbail_9_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "149"), thumbail_9_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_14, pendingIntent);

                Intent thumbail_9_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_9_15.putExtra("command", "click_on_thumbail");
                thumbail_9_15.putExtra("imageID", "thumbail_9_15");
                thumbail_9_15.putExtra("widgetID", mAppWidgetId);
                thumbail_9_15.setAction("navigate");
                // thumbail_9_15 has n = 135, so its suffix is 150, the last code of the ninth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "150"), thumbail_9_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_9_15, pendingIntent);

                Intent thumbail_10_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_1.putExtra("command", "click_on_thumbail");
                thumbail_10_1.putExtra("imageID", "thumbail_10_1");
                thumbail_10_1.putExtra("widgetID", mAppWidgetId);
                thumbail_10_1.setAction("navigate");
                // thumbail_10_1 has n = 136, so its suffix is 151. Widget 42 gives 42151.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "151"), thumbail_10_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_1, pendingIntent);

                Intent thumbail_10_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_2.putExtra("command", "click_on_thumbail");
                thumbail_10_2.putExtra("imageID", "thumbail_10_2");
                thumbail_10_2.putExtra("widgetID", mAppWidgetId);
                thumbail_10_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "152"), thumbail_10_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_2, pendingIntent);

                Intent thumbail_10_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_3.putExtra("command", "click_on_thumbail");
                thumbail_10_3.putExtra("imageID", "thumbail_10_3");
                thumbail_10_3.putExtra("widgetID", mAppWidgetId);
                thumbail_10_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "153"), thumbail_10_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_3, pendingIntent);

                Intent thumbail_10_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_4.putExtra("command", "click_on_thumbail");
                thumbail_10_4.putExtra("imageID", "thumbail_10_4");
                thumbail_10_4.putExtra("widgetID", mAppWidgetId);
                thumbail_10_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "154"), thumbail_10_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_4, pendingIntent);

                Intent thumbail_10_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_5.putExtra("command", "click_on_thumbail");
                thumbail_10_5.putExtra("imageID", "thumbail_10_5");
                thumbail_10_5.putExtra("widgetID", mAppWidgetId);
                thumbail_10_5.setAction("navigate");
                // thumbail_10_5 has n = 140, so its suffix is 155. Widget 7 gives 7155.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "155"), thumbail_10_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_5, pendingIntent);

                Intent thumbail_10_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_6.putExtra("command", "click_on_thumbail");
                thumbail_10_6.putExtra("imageID", "thumbail_10_6");
                thumbail_10_6.putExtra("widgetID", mAppWidgetId);
                thumbail_10_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "156"), thumbail_10_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_6, pendingIntent);

                Intent thumbail_10_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_7.putExtra("command", "click_on_thumbail");
                thumbail_10_7.putExtra("imageID", "thumbail_10_7");
                thumbail_10_7.putExtra("widgetID", mAppWidgetId);
                thumbail_10_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "157"), thumbail_10_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_7, pendingIntent);

                Intent thumbail_10_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_8.putExtra("command", "click_on_thumbail");
                thumbail_10_8.putExtra("imageID", "thumbail_10_8");
                thumbail_10_8.putExtra("widgetID", mAppWidgetId);
                thumbail_10_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "158"), thumbail_10_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_8, pendingIntent);

                Intent thumbail_10_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_9.putExtra("command", "click_on_thumbail");
                thumbail_10_9.putExtra("imageID", "thumbail_10_9");
                thumbail_10_9.putExtra("widgetID", mAppWidgetId);
                thumbail_10_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "159"), thumbail_10_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_9, pendingIntent);

                Intent thumbail_10_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_10.putExtra("command", "click_on_thumbail");
                thumbail_10_10.putExtra("imageID", "thumbail_10_10");
                thumbail_10_10.putExtra("widgetID", mAppWidgetId);
                thumbail_10_10.setAction("navigate");
                // thumbail_10_10 has n = 145, so its suffix is 160. Widget 42 gives 42160.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "160"), thumbail_10_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_10, pendingIntent);

                Intent thumbail_10_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_11.putExtra("command", "click_on_thumbail");
                thumbail_10_11.putExtra("imageID", "thumbail_10_11");
                thumbail_10_11.putExtra("widgetID", mAppWidgetId);
                thumbail_10_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "161"), thumbail_10_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_11, pendingIntent);

                Intent thumbail_10_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_12.putExtra("command", "click_on_thumbail");
                thumbail_10_12.putExtra("imageID", "thumbail_10_12");
                thumbail_10_12.putExtra("widgetID", mAppWidgetId);
                thumbail_10_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "162"), thumbail_10_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_12, pendingIntent);

                Intent thumbail_10_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_13.putExtra("command", "click_on_thumbail");
                thumbail_10_13.putExtra("imageID", "thumbail_10_13");
                thumbail_10_13.putExtra("widgetID", mAppWidgetId);
                thumbail_10_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "163"), thumbail_10_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_13, pendingIntent);

                Intent thumbail_10_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_14.putExtra("command", "click_on_thumbail");
                thumbail_10_14.putExtra("imageID", "thumbail_10_14");
                thumbail_10_14.putExtra("widgetID", mAppWidgetId);
                thumbail_10_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "164"), thumbail_10_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_14, pendingIntent);

                Intent thumbail_10_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_10_15.putExtra("command", "click_on_thumbail");
                thumbail_10_15.putExtra("imageID", "thumbail_10_15");
                thumbail_10_15.putExtra("widgetID", mAppWidgetId);
                thumbail_10_15.setAction("navigate");
                // thumbail_10_15 has n = 150, so its suffix is 165, which closes the tenth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "165"), thumbail_10_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_10_15, pendingIntent);

                Intent thumbail_11_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_1.putExtra("command", "click_on_thumbail");
                thumbail_11_1.putExtra("imageID", "thumbail_11_1");
                thumbail_11_1.putExtra("widgetID", mAppWidgetId);
                thumbail_11_1.setAction("navigate");
                // thumbail_11_1 has n = 151, so its suffix is 166. Widget 105 gives 105166.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "166"), thumbail_11_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_1, pendingIntent);

                Intent thumbail_11_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_2.putExtra("command", "click_on_thumbail");
                thumbail_11_2.putExtra("imageID", "thumbail_11_2");
                thumbail_11_2.putExtra("widgetID", mAppWidgetId);
                thumbail_11_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "167"), thumbail_11_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_2, pendingIntent);

                Intent thumbail_11_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_3.putExtra("command", "click_on_thumbail");
                thumbail_11_3.putExtra("imageID", "thumbail_11_3");
                thumbail_11_3.putExtra("widgetID", mAppWidgetId);
                thumbail_11_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "168"), thumbail_11_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_3, pendingIntent);

                Intent thumbail_11_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_4.putExtra("command", "click_on_thumbail");
                thumbail_11_4.putExtra("imageID", "thumbail_11_4");
                thumbail_11_4.putExtra("widgetID", mAppWidgetId);
                thumbail_11_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "169"), thumbail_11_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_4, pendingIntent);

                Intent thumbail_11_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_5.putExtra("command", "click_on_thumbail");
                thumbail_11_5.putExtra("imageID", "thumbail_11_5");
                thumbail_11_5.putExtra("widgetID", mAppWidgetId);
                thumbail_11_5.setAction("navigate");
                // thumbail_11_5 has n = 155, so its suffix is 170. Widget 42 gives 42170.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "170"), thumbail_11_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_5, pendingIntent);

                Intent thumbail_11_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_6.putExtra("command", "click_on_thumbail");
                thumbail_11_6.putExtra("imageID", "thumbail_11_6");
                thumbail_11_6.putExtra("widgetID", mAppWidgetId);
                thumbail_11_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "171"), thumbail_11_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_6, pendingIntent);

                Intent thumbail_11_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_7.putExtra("command", "click_on_thumbail");
                thumbail_11_7.putExtra("imageID", "thumbail_11_7");
                thumbail_11_7.putExtra("widgetID", mAppWidgetId);
                thumbail_11_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "172"), thumbail_11_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_7, pendingIntent);

                Intent thumbail_11_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_8.putExtra("command", "click_on_thumbail");
                thumbail_11_8.putExtra("imageID", "thumbail_11_8");
                thumbail_11_8.putExtra("widgetID", mAppWidgetId);
                thumbail_11_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "173"), thumbail_11_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_8, pendingIntent);

                Intent thumbail_11_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_9.putExtra("command", "click_on_thumbail");
                thumbail_11_9.putExtra("imageID", "thumbail_11_9");
                thumbail_11_9.putExtra("widgetID", mAppWidgetId);
                thumbail_11_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "174"), thumbail_11_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_9, pendingIntent);

                Intent thumbail_11_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_10.putExtra("command", "click_on_thumbail");
                thumbail_11_10.putExtra("imageID", "thumbail_11_10");
                thumbail_11_10.putExtra("widgetID", mAppWidgetId);
                thumbail_11_10.setAction("navigate");
                // thumbail_11_10 has n = 160, so its suffix is 175. Widget 3 gives 3175.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "175"), thumbail_11_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_10, pendingIntent);

                Intent thumbail_11_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_11.putExtra("command", "click_on_thumbail");
                thumbail_11_11.putExtra("imageID", "thumbail_11_11");
                thumbail_11_11.putExtra("widgetID", mAppWidgetId);
                thumbail_11_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "176"), thumbail_11_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_11, pendingIntent);

                Intent thumbail_11_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_12.putExtra("command", "click_on_thumbail");
                thumbail_11_12.putExtra("imageID", "thumbail_11_12");
                thumbail_11_12.putExtra("widgetID", mAppWidgetId);
                thumbail_11_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "177"), thumbail_11_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_12, pendingIntent);

                Intent thumbail_11_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_13.putExtra("command", "click_on_thumbail");
                thumbail_11_13.putExtra("imageID", "thumbail_11_13");
                thumbail_11_13.putExtra("widgetID", mAppWidgetId);
                thumbail_11_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "178"), thumbail_11_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_13, pendingIntent);

                Intent thumbail_11_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_14.putExtra("command", "click_on_thumbail");
                thumbail_11_14.putExtra("imageID", "thumbail_11_14");
                thumbail_11_14.putExtra("widgetID", mAppWidgetId);
                thumbail_11_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "179"), thumbail_11_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_14, pendingIntent);

                Intent thumbail_11_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_11_15.putExtra("command", "click_on_thumbail");
                thumbail_11_15.putExtra("imageID", "thumbail_11_15");
                thumbail_11_15.putExtra("widgetID", mAppWidgetId);
                thumbail_11_15.setAction("navigate");
                // thumbail_11_15 has n = 165, so its suffix is 180, the last code of the eleventh
                // row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "180"), thumbail_11_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_11_15, pendingIntent);

                Intent thumbail_12_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_1.putExtra("command", "click_on_thumbail");
                thumbail_12_1.putExtra("imageID", "thumbail_12_1");
                thumbail_12_1.putExtra("widgetID", mAppWidgetId);
                thumbail_12_1.setAction("navigate");
                // thumbail_12_1 has n = 166, so its suffix is 181. Widget 42 gives 42181.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "181"), thumbail_12_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_1, pendingIntent);

                Intent thumbail_12_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_2.putExtra("command", "click_on_thumbail");
                thumbail_12_2.putExtra("imageID", "thumbail_12_2");
                thumbail_12_2.putExtra("widgetID", mAppWidgetId);
                thumbail_12_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "182"), thumbail_12_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_2, pendingIntent);

                Intent thumbail_12_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_3.putExtra("command", "click_on_thumbail");
                thumbail_12_3.putExtra("imageID", "thumbail_12_3");
                thumbail_12_3.putExtra("widgetID", mAppWidgetId);
                thumbail_12_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "183"), thumbail_12_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_3, pendingIntent);

                Intent thumbail_12_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_4.putExtra("command", "click_on_thumbail");
                thumbail_12_4.putExtra("imageID", "thumbail_12_4");
                thumbail_12_4.putExtra("widgetID", mAppWidgetId);
                thumbail_12_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "184"), thumbail_12_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_4, pendingIntent);

                Intent thumbail_12_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_5.putExtra("command", "click_on_thumbail");
                thumbail_12_5.putExtra("imageID", "thumbail_12_5");
                thumbail_12_5.putExtra("widgetID", mAppWidgetId);
                thumbail_12_5.setAction("navigate");
                // thumbail_12_5 has n = 170, so its suffix is 185. Widget 9 gives 9185.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "185"), thumbail_12_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_5, pendingIntent);

                Intent thumbail_12_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_6.putExtra("command", "click_on_thumbail");
                thumbail_12_6.putExtra("imageID", "thumbail_12_6");
                thumbail_12_6.putExtra("widgetID", mAppWidgetId);
                thumbail_12_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "186"), thumbail_12_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_6, pendingIntent);

                Intent thumbail_12_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_7.putExtra("command", "click_on_thumbail");
                thumbail_12_7.putExtra("imageID", "thumbail_12_7");
                thumbail_12_7.putExtra("widgetID", mAppWidgetId);
                thumbail_12_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "187"), thumbail_12_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_7, pendingIntent);

                Intent thumbail_12_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_8.putExtra("command", "click_on_thumbail");
                thumbail_12_8.putExtra("imageID", "thumbail_12_8");
                thumbail_12_8.putExtra("widgetID", mAppWidgetId);
                thumbail_12_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "188"), thumbail_12_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_8, pendingIntent);

                Intent thumbail_12_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_9.putExtra("command", "click_on_thumbail");
                thumbail_12_9.putExtra("imageID", "thumbail_12_9");
                thumbail_12_9.putExtra("widgetID", mAppWidgetId);
                thumbail_12_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "189"), thumbail_12_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_9, pendingIntent);

                Intent thumbail_12_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_10.putExtra("command", "click_on_thumbail");
                thumbail_12_10.putExtra("imageID", "thumbail_12_10");
                thumbail_12_10.putExtra("widgetID", mAppWidgetId);
                thumbail_12_10.setAction("navigate");
                // thumbail_12_10 has n = 175, so its suffix is 190. Widget 42 gives 42190.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "190"), thumbail_12_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_10, pendingIntent);

                Intent thumbail_12_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_11.putExtra("command", "click_on_thumbail");
                thumbail_12_11.putExtra("imageID", "thumbail_12_11");
                thumbail_12_11.putExtra("widgetID", mAppWidgetId);
                thumbail_12_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "191"), thumbail_12_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_11, pendingIntent);

                Intent thumbail_12_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_12.putExtra("command", "click_on_thumbail");
                thumbail_12_12.putExtra("imageID", "thumbail_12_12");
                thumbail_12_12.putExtra("widgetID", mAppWidgetId);
                thumbail_12_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "192"), thumbail_12_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_12, pendingIntent);

                Intent thumbail_12_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_13.putExtra("command", "click_on_thumbail");
                thumbail_12_13.putExtra("imageID", "thumbail_12_13");
                thumbail_12_13.putExtra("widgetID", mAppWidgetId);
                thumbail_12_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "193"), thumbail_12_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_13, pendingIntent);

                Intent thumbail_12_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_14.putExtra("command", "click_on_thumbail");
                thumbail_12_14.putExtra("imageID", "thumbail_12_14");
                thumbail_12_14.putExtra("widgetID", mAppWidgetId);
                thumbail_12_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "194"), thumbail_12_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_14, pendingIntent);

                Intent thumbail_12_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_12_15.putExtra("command", "click_on_thumbail");
                thumbail_12_15.putExtra("imageID", "thumbail_12_15");
                thumbail_12_15.putExtra("widgetID", mAppWidgetId);
                thumbail_12_15.setAction("navigate");
                // thumbail_12_15 has n = 180, so its suffix is 195, which closes the twelfth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "195"), thumbail_12_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_12_15, pendingIntent);

                Intent thumbail_13_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_1.putExtra("command", "click_on_thumbail");
                thumbail_13_1.putExtra("imageID", "thumbail_13_1");
                thumbail_13_1.putExtra("widgetID", mAppWidgetId);
                thumbail_13_1.setAction("navigate");
                // thumbail_13_1 has n = 181, so its suffix is 196. Widget 1234 gives 1234196.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "196"), thumbail_13_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_1, pendingIntent);

                Intent thumbail_13_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_2.putExtra("command", "click_on_thumbail");
                thumbail_13_2.putExtra("imageID", "thumbail_13_2");
                thumbail_13_2.putExtra("widgetID", mAppWidgetId);
                thumbail_13_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "197"), thumbail_13_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_2, pendingIntent);

                Intent thumbail_13_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_3.putExtra("command", "click_on_thumbail");
                thumbail_13_3.putExtra("imageID", "thumbail_13_3");
                thumbail_13_3.putExtra("widgetID", mAppWidgetId);
                thumbail_13_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "198"), thumbail_13_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_3, pendingIntent);

                Intent thumbail_13_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_4.putExtra("command", "click_on_thumbail");
                thumbail_13_4.putExtra("imageID", "thumbail_13_4");
                thumbail_13_4.putExtra("widgetID", mAppWidgetId);
                thumbail_13_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "199"), thumbail_13_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_4, pendingIntent);

                Intent thumbail_13_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_5.putExtra("command", "click_on_thumbail");
                thumbail_13_5.putExtra("imageID", "thumbail_13_5");
                thumbail_13_5.putExtra("widgetID", mAppWidgetId);
                thumbail_13_5.setAction("navigate");
                // thumbail_13_5 has n = 185, so its suffix is 200. Widget 42 gives 42200.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "200"), thumbail_13_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_5, pendingIntent);

                Intent thumbail_13_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_6.putExtra("command", "click_on_thumbail");
                thumbail_13_6.putExtra("imageID", "thumbail_13_6");
                thumbail_13_6.putExtra("widgetID", mAppWidgetId);
                thumbail_13_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "201"), thumbail_13_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_6, pendingIntent);

                Intent thumbail_13_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_7.putExtra("command", "click_on_thumbail");
                thumbail_13_7.putExtra("imageID", "thumbail_13_7");
                thumbail_13_7.putExtra("widgetID", mAppWidgetId);
                thumbail_13_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "202"), thumbail_13_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_7, pendingIntent);

                Intent thumbail_13_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_8.putExtra("command", "click_on_thumbail");
                thumbail_13_8.putExtra("imageID", "thumbail_13_8");
                thumbail_13_8.putExtra("widgetID", mAppWidgetId);
                thumbail_13_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "203"), thumbail_13_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_8, pendingIntent);

                Intent thumbail_13_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_9.putExtra("command", "click_on_thumbail");
                thumbail_13_9.putExtra("imageID", "thumbail_13_9");
                thumbail_13_9.putExtra("widgetID", mAppWidgetId);
                thumbail_13_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "204"), thumbail_13_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_9, pendingIntent);

                Intent thumbail_13_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_10.putExtra("command", "click_on_thumbail");
                thumbail_13_10.putExtra("imageID", "thumbail_13_10");
                thumbail_13_10.putExtra("widgetID", mAppWidgetId);
                thumbail_13_10.setAction("navigate");
                // thumbail_13_10 has n = 190, so its suffix is 205. Widget 7 gives 7205.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "205"), thumbail_13_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_10, pendingIntent);

                Intent thumbail_13_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_11.putExtra("command", "click_on_thumbail");
                thumbail_13_11.putExtra("imageID", "thumbail_13_11");
                thumbail_13_11.putExtra("widgetID", mAppWidgetId);
                thumbail_13_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "206"), thumbail_13_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_11, pendingIntent);

                Intent thumbail_13_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_12.putExtra("command", "click_on_thumbail");
                thumbail_13_12.putExtra("imageID", "thumbail_13_12");
                thumbail_13_12.putExtra("widgetID", mAppWidgetId);
                thumbail_13_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "207"), thumbail_13_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_12, pendingIntent);

                Intent thumbail_13_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_13.putExtra("command", "click_on_thumbail");
                thumbail_13_13.putExtra("imageID", "thumbail_13_13");
                thumbail_13_13.putExtra("widgetID", mAppWidgetId);
                thumbail_13_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "208"), thumbail_13_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_13, pendingIntent);

                Intent thumbail_13_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_14.putExtra("command", "click_on_thumbail");
                thumbail_13_14.putExtra("imageID", "thumbail_13_14");
                thumbail_13_14.putExtra("widgetID", mAppWidgetId);
                thumbail_13_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "209"), thumbail_13_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_14, pendingIntent);

                Intent thumbail_13_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_13_15.putExtra("command", "click_on_thumbail");
                thumbail_13_15.putExtra("imageID", "thumbail_13_15");
                thumbail_13_15.putExtra("widgetID", mAppWidgetId);
                thumbail_13_15.setAction("navigate");
                // thumbail_13_15 has n = 195, so its suffix is 210, the last code of the
                // thirteenth row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "210"), thumbail_13_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_13_15, pendingIntent);

                Intent thumbail_14_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_1.putExtra("command", "click_on_thumbail");
                thumbail_14_1.putExtra("imageID", "thumbail_14_1");
                thumbail_14_1.putExtra("widgetID", mAppWidgetId);
                thumbail_14_1.setAction("navigate");
                // thumbail_14_1 has n = 196, so its suffix is 211. Widget 42 gives 42211.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "211"), thumbail_14_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_1, pendingIntent);

                Intent thumbail_14_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_2.putExtra("command", "click_on_thumbail");
                thumbail_14_2.putExtra("imageID", "thumbail_14_2");
                thumbail_14_2.putExtra("widgetID", mAppWidgetId);
                thumbail_14_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "212"), thumbail_14_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_2, pendingIntent);

                Intent thumbail_14_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_3.putExtra("command", "click_on_thumbail");
                thumbail_14_3.putExtra("imageID", "thumbail_14_3");
                thumbail_14_3.putExtra("widgetID", mAppWidgetId);
                thumbail_14_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "213"), thumbail_14_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_3, pendingIntent);

                Intent thumbail_14_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_4.putExtra("command", "click_on_thumbail");
                thumbail_14_4.putExtra("imageID", "thumbail_14_4");
                thumbail_14_4.putExtra("widgetID", mAppWidgetId);
                thumbail_14_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "214"), thumbail_14_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_4, pendingIntent);

                Intent thumbail_14_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_5.putExtra("command", "click_on_thumbail");
                thumbail_14_5.putExtra("imageID", "thumbail_14_5");
                thumbail_14_5.putExtra("widgetID", mAppWidgetId);
                thumbail_14_5.setAction("navigate");
                // thumbail_14_5 has n = 200, so its suffix is 215. Widget 105 gives 105215.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "215"), thumbail_14_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_5, pendingIntent);

                Intent thumbail_14_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_6.putExtra("command", "click_on_thumbail");
                thumbail_14_6.putExtra("imageID", "thumbail_14_6");
                thumbail_14_6.putExtra("widgetID", mAppWidgetId);
                thumbail_14_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "216"), thumbail_14_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_6, pendingIntent);

                Intent thumbail_14_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_7.putExtra("command", "click_on_thumbail");
                thumbail_14_7.putExtra("imageID", "thumbail_14_7");
                thumbail_14_7.putExtra("widgetID", mAppWidgetId);
                thumbail_14_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "217"), thumbail_14_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_7, pendingIntent);

                Intent thumbail_14_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_8.putExtra("command", "click_on_thumbail");
                thumbail_14_8.putExtra("imageID", "thumbail_14_8");
                thumbail_14_8.putExtra("widgetID", mAppWidgetId);
                thumbail_14_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "218"), thumbail_14_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_8, pendingIntent);

                Intent thumbail_14_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_9.putExtra("command", "click_on_thumbail");
                thumbail_14_9.putExtra("imageID", "thumbail_14_9");
                thumbail_14_9.putExtra("widgetID", mAppWidgetId);
                thumbail_14_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "219"), thumbail_14_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_9, pendingIntent);

                Intent thumbail_14_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_10.putExtra("command", "click_on_thumbail");
                thumbail_14_10.putExtra("imageID", "thumbail_14_10");
                thumbail_14_10.putExtra("widgetID", mAppWidgetId);
                thumbail_14_10.setAction("navigate");
                // thumbail_14_10 has n = 205, so its suffix is 220. Widget 42 gives 42220.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "220"), thumbail_14_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_10, pendingIntent);

                Intent thumbail_14_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_11.putExtra("command", "click_on_thumbail");
                thumbail_14_11.putExtra("imageID", "thumbail_14_11");
                thumbail_14_11.putExtra("widgetID", mAppWidgetId);
                thumbail_14_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "221"), thumbail_14_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_11, pendingIntent);

                Intent thumbail_14_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_12.putExtra("command", "click_on_thumbail");
                thumbail_14_12.putExtra("imageID", "thumbail_14_12");
                thumbail_14_12.putExtra("widgetID", mAppWidgetId);
                thumbail_14_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "222"), thumbail_14_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_12, pendingIntent);

                Intent thumbail_14_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_13.putExtra("command", "click_on_thumbail");
                thumbail_14_13.putExtra("imageID", "thumbail_14_13");
                thumbail_14_13.putExtra("widgetID", mAppWidgetId);
                thumbail_14_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "223"), thumbail_14_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_13, pendingIntent);

                Intent thumbail_14_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_14.putExtra("command", "click_on_thumbail");
                thumbail_14_14.putExtra("imageID", "thumbail_14_14");
                thumbail_14_14.putExtra("widgetID", mAppWidgetId);
                thumbail_14_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "224"), thumbail_14_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_14, pendingIntent);

                Intent thumbail_14_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_14_15.putExtra("command", "click_on_thumbail");
                thumbail_14_15.putExtra("imageID", "thumbail_14_15");
                thumbail_14_15.putExtra("widgetID", mAppWidgetId);
                thumbail_14_15.setAction("navigate");
                // thumbail_14_15 has n = 210, so its suffix is 225, which closes the fourteenth
                // row.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "225"), thumbail_14_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_14_15, pendingIntent);

                Intent thumbail_15_1 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_1.putExtra("command", "click_on_thumbail");
                thumbail_15_1.putExtra("imageID", "thumbail_15_1");
                thumbail_15_1.putExtra("widgetID", mAppWidgetId);
                thumbail_15_1.setAction("navigate");
                // thumbail_15_1 has n = 211, so its suffix is 226. Widget 3 gives 3226.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "226"), thumbail_15_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_1, pendingIntent);

                Intent thumbail_15_2 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_2.putExtra("command", "click_on_thumbail");
                thumbail_15_2.putExtra("imageID", "thumbail_15_2");
                thumbail_15_2.putExtra("widgetID", mAppWidgetId);
                thumbail_15_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "227"), thumbail_15_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_2, pendingIntent);

                Intent thumbail_15_3 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_3.putExtra("command", "click_on_thumbail");
                thumbail_15_3.putExtra("imageID", "thumbail_15_3");
                thumbail_15_3.putExtra("widgetID", mAppWidgetId);
                thumbail_15_3.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "228"), thumbail_15_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_3, pendingIntent);

                Intent thumbail_15_4 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_4.putExtra("command", "click_on_thumbail");
                thumbail_15_4.putExtra("imageID", "thumbail_15_4");
                thumbail_15_4.putExtra("widgetID", mAppWidgetId);
                thumbail_15_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "229"), thumbail_15_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_4, pendingIntent);

                Intent thumbail_15_5 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_5.putExtra("command", "click_on_thumbail");
                thumbail_15_5.putExtra("imageID", "thumbail_15_5");
                thumbail_15_5.putExtra("widgetID", mAppWidgetId);
                thumbail_15_5.setAction("navigate");
                // thumbail_15_5 has n = 215, so its suffix is 230. Widget 42 gives 42230.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "230"), thumbail_15_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_5, pendingIntent);

                Intent thumbail_15_6 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_6.putExtra("command", "click_on_thumbail");
                thumbail_15_6.putExtra("imageID", "thumbail_15_6");
                thumbail_15_6.putExtra("widgetID", mAppWidgetId);
                thumbail_15_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "231"), thumbail_15_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_6, pendingIntent);

                Intent thumbail_15_7 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_7.putExtra("command", "click_on_thumbail");
                thumbail_15_7.putExtra("imageID", "thumbail_15_7");
                thumbail_15_7.putExtra("widgetID", mAppWidgetId);
                thumbail_15_7.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "232"), thumbail_15_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_7, pendingIntent);

                Intent thumbail_15_8 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_8.putExtra("command", "click_on_thumbail");
                thumbail_15_8.putExtra("imageID", "thumbail_15_8");
                thumbail_15_8.putExtra("widgetID", mAppWidgetId);
                thumbail_15_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "233"), thumbail_15_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_8, pendingIntent);

                Intent thumbail_15_9 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_9.putExtra("command", "click_on_thumbail");
                thumbail_15_9.putExtra("imageID", "thumbail_15_9");
                thumbail_15_9.putExtra("widgetID", mAppWidgetId);
                thumbail_15_9.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "234"), thumbail_15_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_9, pendingIntent);

                Intent thumbail_15_10 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_10.putExtra("command", "click_on_thumbail");
                thumbail_15_10.putExtra("imageID", "thumbail_15_10");
                thumbail_15_10.putExtra("widgetID", mAppWidgetId);
                thumbail_15_10.setAction("navigate");
                // thumbail_15_10 has n = 220, so its suffix is 235. Widget 9 gives 9235.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "235"), thumbail_15_10, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_10, pendingIntent);

                Intent thumbail_15_11 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_11.putExtra("command", "click_on_thumbail");
                thumbail_15_11.putExtra("imageID", "thumbail_15_11");
                thumbail_15_11.putExtra("widgetID", mAppWidgetId);
                thumbail_15_11.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "236"), thumbail_15_11, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_11, pendingIntent);

                Intent thumbail_15_12 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_12.putExtra("command", "click_on_thumbail");
                thumbail_15_12.putExtra("imageID", "thumbail_15_12");
                thumbail_15_12.putExtra("widgetID", mAppWidgetId);
                thumbail_15_12.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "237"), thumbail_15_12, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_12, pendingIntent);

                Intent thumbail_15_13 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_13.putExtra("command", "click_on_thumbail");
                thumbail_15_13.putExtra("imageID", "thumbail_15_13");
                thumbail_15_13.putExtra("widgetID", mAppWidgetId);
                thumbail_15_13.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "238"), thumbail_15_13, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_13, pendingIntent);

                Intent thumbail_15_14 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_14.putExtra("command", "click_on_thumbail");
                thumbail_15_14.putExtra("imageID", "thumbail_15_14");
                thumbail_15_14.putExtra("widgetID", mAppWidgetId);
                thumbail_15_14.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "239"), thumbail_15_14, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_14, pendingIntent);

                Intent thumbail_15_15 = new Intent(context, NavigatePagesIntent.class);
                thumbail_15_15.putExtra("command", "click_on_thumbail");
                thumbail_15_15.putExtra("imageID", "thumbail_15_15");
                thumbail_15_15.putExtra("widgetID", mAppWidgetId);
                thumbail_15_15.setAction("navigate");
                // thumbail_15_15 has n = 225, the last index, so its suffix is 240. The buttons
                // after it continue from 241.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "240"), thumbail_15_15, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.thumbail_15_15, pendingIntent);

                // up_thumbail and down_thumbail use the action "generate", like the thumbnail-view
                // button, with the commands "up" and "down". Their suffixes, 241 and 242, follow
                // straight after the last thumbnail's 240.
                Intent up_thumbail = new Intent(context, NavigatePagesIntent.class);
                up_thumbail.putExtra("command", "up");
                up_thumbail.putExtra("widgetID", mAppWidgetId);
                up_thumbail.setAction("generate");
                // Suffix 241 gives widget 42 the code 42241.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "241"), up_thumbail, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.up_thumbail, pendingIntent);

                Intent down_thumbail = new Intent(context, NavigatePagesIntent.class);
                down_thumbail.putExtra("command", "down");
                down_thumbail.putExtra("widgetID", mAppWidgetId);
                down_thumbail.setAction("generate");
                // down uses 242. A code distinct from up's keeps getBroadcast from returning the
                // up PendingIntent, since class and action are the same.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "242"), down_thumbail, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.down_thumbail, pendingIntent);

                // Keypad buttons send the command "keyPad" with an int extra "key". Digits 0 to 9
                // use their own value, OK uses 10 and back uses 11. In every case the suffix is
                // 243 + key.
                Intent keypad_0 = new Intent(context, NavigatePagesIntent.class);
                keypad_0.putExtra("command", "keyPad");
                // The key is stored as an int, so the receiver has to read it as an int.
                // getStringExtra on this key would return null.
                keypad_0.putExtra("key", 0);
                keypad_0.putExtra("widgetID", mAppWidgetId);
                keypad_0.setAction("navigate");
                // key 0 gives 243 + 0 = 243, so widget 42 uses 42243.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "243"), keypad_0, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_0, pendingIntent);

                Intent keypad_1 = new Intent(context, NavigatePagesIntent.class);
                keypad_1.putExtra("command", "keyPad");
                keypad_1.putExtra("key", 1);
                keypad_1.putExtra("widgetID", mAppWidgetId);
                keypad_1.setAction("navigate");
                // key 1 gives suffix 244.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "244"), keypad_1, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_1, pendingIntent);

                Intent keypad_2 = new Intent(context, NavigatePagesIntent.class);
                keypad_2.putExtra("command", "keyPad");
                keypad_2.putExtra("key", 2);
                keypad_2.putExtra("widgetID", mAppWidgetId);
                keypad_2.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "245"), keypad_2, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_2, pendingIntent);

                Intent keypad_3 = new Intent(context, NavigatePagesIntent.class);
                keypad_3.putExtra("command", "keyPad");
                keypad_3.putExtra("key", 3);
                keypad_3.putExtra("widgetID", mAppWidgetId);
                keypad_3.setAction("navigate");
                // key 3 gives suffix 246. Widget 7 uses 7246.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "246"), keypad_3, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_3, pendingIntent);

                Intent keypad_4 = new Intent(context, NavigatePagesIntent.class);
                keypad_4.putExtra("command", "keyPad");
                keypad_4.putExtra("key", 4);
                keypad_4.putExtra("widgetID", mAppWidgetId);
                keypad_4.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "247"), keypad_4, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_4, pendingIntent);

                Intent keypad_5 = new Intent(context, NavigatePagesIntent.class);
                keypad_5.putExtra("command", "keyPad");
                keypad_5.putExtra("key", 5);
                keypad_5.putExtra("widgetID", mAppWidgetId);
                keypad_5.setAction("navigate");
                // key 5 gives suffix 248.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "248"), keypad_5, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_5, pendingIntent);

                Intent keypad_6 = new Intent(context, NavigatePagesIntent.class);
                keypad_6.putExtra("command", "keyPad");
                keypad_6.putExtra("key", 6);
                keypad_6.putExtra("widgetID", mAppWidgetId);
                keypad_6.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "249"), keypad_6, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_6, pendingIntent);

                Intent keypad_7 = new Intent(context, NavigatePagesIntent.class);
                keypad_7.putExtra("command", "keyPad");
                keypad_7.putExtra("key", 7);
                keypad_7.putExtra("widgetID", mAppWidgetId);
                keypad_7.setAction("navigate");
                // key 7 gives suffix 250. Widget 42 uses 42250.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "250"), keypad_7, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_7, pendingIntent);

                Intent keypad_8 = new Intent(context, NavigatePagesIntent.class);
                keypad_8.putExtra("command", "keyPad");
                keypad_8.putExtra("key", 8);
                keypad_8.putExtra("widgetID", mAppWidgetId);
                keypad_8.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "251"), keypad_8, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_8, pendingIntent);

                Intent keypad_9 = new Intent(context, NavigatePagesIntent.class);
                keypad_9.putExtra("command", "keyPad");
                keypad_9.putExtra("key", 9);
                keypad_9.putExtra("widgetID", mAppWidgetId);
                keypad_9.setAction("navigate");
                // key 9 gives suffix 252, the last digit key.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "252"), keypad_9, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_9, pendingIntent);

                Intent keypad_OK = new Intent(context, NavigatePagesIntent.class);
                keypad_OK.putExtra("command", "keyPad");
                // OK is encoded as key 10, just past the digits. Values 0 to 9 stand for digits,
                // and 10 and 11 stand for the two control keys.
                keypad_OK.putExtra("key", 10);
                keypad_OK.putExtra("widgetID", mAppWidgetId);
                keypad_OK.setAction("navigate");
                // 10 + 243 = 253, so widget 42 uses 42253.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "253"), keypad_OK, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_OK, pendingIntent);

                Intent keypad_back = new Intent(context, NavigatePagesIntent.class);
                keypad_back.putExtra("command", "keyPad");
                // back is key 11, and 11 + 243 = 254, the last keypad code.
                keypad_back.putExtra("key", 11);
                keypad_back.putExtra("widgetID", mAppWidgetId);
                keypad_back.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "254"), keypad_back, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_back, pendingIntent);

                Intent jump_to_page = new Intent(context, NavigatePagesIntent.class);
                jump_to_page.putExtra("command", "jump");
                jump_to_page.putExtra("widgetID", mAppWidgetId);
                jump_to_page.setAction("navigate");
                // jump uses 255, right after the keypad, and carries no key extra.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "255"), jump_to_page, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.jump_to_page, pendingIntent);

                Intent closeKeypad = new Intent(context, NavigatePagesIntent.class);
                closeKeypad.putExtra("command", "close_keypad");
                closeKeypad.putExtra("widgetID", mAppWidgetId);
                closeKeypad.setAction("navigate");
                // close_keypad uses 256, which is 42256 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "256"), closeKeypad, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.closeKeypad, pendingIntent);

                Intent closeThumbnails = new Intent(context, NavigatePagesIntent.class);
                closeThumbnails.putExtra("command", "close_thumbnails");
                closeThumbnails.putExtra("widgetID", mAppWidgetId);
                closeThumbnails.setAction("navigate");
                // close_thumbnails uses 257.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "257"), closeThumbnails, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.closeThumbnails, pendingIntent);

                Intent full_screen = new Intent(context, NavigatePagesIntent.class);
                full_screen.putExtra("command", "full_screen");
                full_screen.putExtra("widgetID", mAppWidgetId);
                full_screen.setAction("navigate");
                // full_screen uses 258, and one PendingIntent is shared by R.id.full_screen and
                // R.id.full_screen_shortcut_button, so both views send the same command.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "258"), full_screen, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.full_screen, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.full_screen_shortcut_button, pendingIntent);

                Intent close_add = new Intent(context, NavigatePagesIntent.class);
                close_add.putExtra("command", "close_add");
                close_add.putExtra("widgetID", mAppWidgetId);
                close_add.setAction("navigate");
                // close_add uses 259.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "259"), close_add, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.close_add, pendingIntent);

                Intent purchs = new Intent(context, NavigatePagesIntent.class);
                // purchs sends "purchase_full" under 260. The next button sends
                // "purchase_full_add" under 453, so the two differ in both command and code.
                purchs.putExtra("command", "purchase_full");
                purchs.putExtra("widgetID", mAppWidgetId);
                purchs.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "260"), purchs, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.purchs, pendingIntent);

                Intent purchase_full_button = new Intent(context, NavigatePagesIntent.class);
                purchase_full_button.putExtra("command", "purchase_full_add");
                purchase_full_button.putExtra("widgetID", mAppWidgetId);
                purchase_full_button.setAction("navigate");
                // 453 lies outside the 241–261 run. The epub case uses it too, but that
                // PendingIntent targets NavigateEpubIntent, and the class is part of what
                // PendingIntent matching compares.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "453"), purchase_full_button, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.purchase_full_button, pendingIntent);

                // This button opens NewFileActivity instead of sending a broadcast.
                // FLAG_ACTIVITY_NEW_TASK is set because a PendingIntent fired from a widget starts
                // the activity outside any existing activity task. setFlags replaces every flag at
                // once, so any other launch flag has to be combined into this call or added after
                // it.
                Intent select_file = new Intent(context, NewFileActivity.class);
                select_file.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                select_file.putExtra("widgetID", mAppWidgetId);
                // source_of_intent is "unknown" here, the same value the epub and image pickers
                // send, so this extra does not show which case launched the activity.
                select_file.putExtra("source_of_intent", "unknown");
                // Activity and broadcast PendingIntents are distinct kinds. Suffix 300 gives
                // widget 42 the activity code 42300.
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(mAppWidgetId + "300"), select_file, PendingIntent.FLAG_IMMUTABLE);
                // Three views open the picker: select_a_file, load_new_file and
                // document_neselectat_layout all share this PendingIntent.
                widgetView.setOnClickPendingIntent(R.id.select_a_file, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.load_new_file, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.document_neselectat_layout, pendingIntent);

                Intent share_file = new Intent(context, NavigatePagesIntent.class);
                share_file.putExtra("widgetID", mAppWidgetId);
                share_file.putExtra("command", "share");
                share_file.setAction("navigate");
                // share is a broadcast under 301, which is 42301 for widget 42. Putting widgetID
                // before command makes no difference, because extras are a key-value map.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "301"), share_file, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.share_file, pendingIntent);

                // ShareFile is started as an activity with only source_of_intent "tell_other".
                // Unlike every other intent in this method, it carries no widgetID, so every
                // widget starts the same screen.
                Intent tell_other = new Intent(context, ShareFile.class);
                tell_other.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tell_other.putExtra("source_of_intent", "tell_other");
                // Suffix 302 still gives each widget its own activity PendingIntent, for example
                // 42302 and 7302.
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(mAppWidgetId + "302"), tell_other, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.tell_other, pendingIntent);

                Intent camera = new Intent(context, NavigatePagesIntent.class);
                camera.putExtra("command", "camera");
                camera.putExtra("widgetID", mAppWidgetId);
                camera.setAction("navigate");
                // camera uses 303, the last suffix of this case. The image case starts at 304, so
                // the 300-range codes of the three cases do not overlap.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "303"), camera, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.camera, pendingIntent);
                // break stops fall-through into the epub bindings. Without it, a pdf widget would
                // also register every epub view id.
                break;

            // The epub case sends to NavigateEpubIntent, using the same command names the pdf case
            // uses for its matching buttons. Its suffixes are 321, 322, 325 to 347, 447, 448, 450,
            // 451 and 453, each used once. The suffixes are not assigned in line order, so check
            // the whole list before picking a new one.
            case "epub":
                Intent previous_epub = new Intent(context, NavigateEpubIntent.class);
                previous_epub.putExtra("command", "previous");
                previous_epub.putExtra("widgetID", mAppWidgetId);
                previous_epub.setAction("navigate");
                // previous uses 321, which is 42321 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "321"), previous_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.previous_epub, pendingIntent);

                Intent next_epub = new Intent(context, NavigateEpubIntent.class);
                next_epub.putExtra("command", "next");
                next_epub.putExtra("widgetID", mAppWidgetId);
                next_epub.setAction("navigate");
                // next uses 322. Suffixes 323 and 324 are taken by no button in this method.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "322"), next_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.next_epub, pendingIntent);

                Intent options_epub = new Intent(context, NavigateEpubIntent.class);
                options_epub.putExtra("command", "options");
                options_epub.putExtra("widgetID", mAppWidgetId);
                options_epub.setAction("navigate");
                // options uses 325.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "325"), options_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.options_epub, pendingIntent);

                Intent close_options_epub = new Intent(context, NavigateEpubIntent.class);
                close_options_epub.putExtra("command", "close_options");
                close_options_epub.putExtra("widgetID", mAppWidgetId);
                close_options_epub.setAction("navigate");
                // close_options uses 326, which is 42326 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "326"), close_options_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.closeOptions_epub, pendingIntent);

                // camera takes 331, even though it is written before start (328), full_screen
                // (329) and load_new_file (330).
                Intent camera_epub = new Intent(context, NavigateEpubIntent.class);
                camera_epub.putExtra("command", "camera");
                camera_epub.putExtra("widgetID", mAppWidgetId);
                camera_epub.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "331"), camera_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.camera_epub, pendingIntent);

                Intent start_epub = new Intent(context, NavigateEpubIntent.class);
                start_epub.putExtra("command", "start");
                start_epub.putExtra("widgetID", mAppWidgetId);
                start_epub.setAction("navigate");
                // start uses 328.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "328"), start_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.start_epub, pendingIntent);

                Intent full_screen_epub = new Intent(context, NavigateEpubIntent.class);
                full_screen_epub.putExtra("command", "full_screen");
                full_screen_epub.putExtra("widgetID", mAppWidgetId);
                full_screen_epub.setAction("navigate");
                // full_screen uses 329, shared by full_screen_epub and
                // full_screen_shortcut_button_epub.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "329"), full_screen_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.full_screen_epub, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.full_screen_shortcut_button_epub, pendingIntent);

                Intent load_new_epub = new Intent(context, NavigateEpubIntent.class);
                load_new_epub.putExtra("command", "load_new_file");
                load_new_epub.putExtra("widgetID", mAppWidgetId);
                load_new_epub.setAction("navigate");
                // This load_new_file is a broadcast under 330. The file-picker activity for this
                // case is a separate PendingIntent with suffix 448.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "330"), load_new_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.load_new_epub, pendingIntent);

                Intent share_file_epub = new Intent(context, NavigateEpubIntent.class);
                share_file_epub.putExtra("widgetID", mAppWidgetId);
                share_file_epub.putExtra("command", "share");
                share_file_epub.setAction("navigate");
                // share uses 327, the value left free between close_options at 326 and start at
                // 328.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "327"), share_file_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.share_file_epub, pendingIntent);

                Intent jump_to_page_epub = new Intent(context, NavigateEpubIntent.class);
                jump_to_page_epub.putExtra("command", "jump");
                jump_to_page_epub.putExtra("widgetID", mAppWidgetId);
                jump_to_page_epub.setAction("navigate");
                // jump uses 332.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "332"), jump_to_page_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.jump_to_page_epub, pendingIntent);

                Intent closeKeypad_epub = new Intent(context, NavigateEpubIntent.class);
                closeKeypad_epub.putExtra("command", "close_keypad");
                closeKeypad_epub.putExtra("widgetID", mAppWidgetId);
                closeKeypad_epub.setAction("navigate");
                // close_keypad uses 333, directly before the keypad block.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "333"), closeKeypad_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.closeKeypad_epub, pendingIntent);

                // The epub keypad follows the pdf keypad with its own base: suffix = 334 + key.
                // Digits use 334 to 343, OK (key 10) uses 344 and back (key 11) uses 345.
                Intent keypad_0_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_0_epub.putExtra("command", "keyPad");
                keypad_0_epub.putExtra("key", 0);
                keypad_0_epub.putExtra("widgetID", mAppWidgetId);
                keypad_0_epub.setAction("navigate");
                // key 0 gives 334, which is 42334 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "334"), keypad_0_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_0_epub, pendingIntent);

                Intent keypad_1_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_1_epub.putExtra("command", "keyPad");
                keypad_1_epub.putExtra("key", 1);
                keypad_1_epub.putExtra("widgetID", mAppWidgetId);
                keypad_1_epub.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "335"), keypad_1_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_1_epub, pendingIntent);

                Intent keypad_2_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_2_epub.putExtra("command", "keyPad");
                keypad_2_epub.putExtra("key", 2);
                keypad_2_epub.putExtra("widgetID", mAppWidgetId);
                keypad_2_epub.setAction("navigate");
                // key 2 gives 336.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "336"), keypad_2_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_2_epub, pendingIntent);

                Intent keypad_3_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_3_epub.putExtra("command", "keyPad");
                keypad_3_epub.putExtra("key", 3);
                keypad_3_epub.putExtra("widgetID", mAppWidgetId);
                keypad_3_epub.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "337"), keypad_3_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_3_epub, pendingIntent);

                Intent keypad_4_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_4_epub.putExtra("command", "keyPad");
                keypad_4_epub.putExtra("key", 4);
                keypad_4_epub.putExtra("widgetID", mAppWidgetId);
                keypad_4_epub.setAction("navigate");
                // key 4 gives 338. Widget 7 uses 7338.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "338"), keypad_4_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_4_epub, pendingIntent);

                Intent keypad_5_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_5_epub.putExtra("command", "keyPad");
                keypad_5_epub.putExtra("key", 5);
                keypad_5_epub.putExtra("widgetID", mAppWidgetId);
                keypad_5_epub.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "339"), keypad_5_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_5_epub, pendingIntent);

                Intent keypad_6_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_6_epub.putExtra("command", "keyPad");
                keypad_6_epub.putExtra("key", 6);
                keypad_6_epub.putExtra("widgetID", mAppWidgetId);
                keypad_6_epub.setAction("navigate");
                // key 6 gives 340.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "340"), keypad_6_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_6_epub, pendingIntent);

                Intent keypad_7_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_7_epub.putExtra("command", "keyPad");
                keypad_7_epub.putExtra("key", 7);
                keypad_7_epub.putExtra("widgetID", mAppWidgetId);
                keypad_7_epub.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "341"), keypad_7_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_7_epub, pendingIntent);

                Intent keypad_8_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_8_epub.putExtra("command", "keyPad");
                keypad_8_epub.putExtra("key", 8);
                keypad_8_epub.putExtra("widgetID", mAppWidgetId);
                keypad_8_epub.setAction("navigate");
                // key 8 gives 342.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "342"), keypad_8_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_8_epub, pendingIntent);

                Intent keypad_9_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_9_epub.putExtra("command", "keyPad");
                keypad_9_epub.putExtra("key", 9);
                keypad_9_epub.putExtra("widgetID", mAppWidgetId);
                keypad_9_epub.setAction("navigate");
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "343"), keypad_9_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_9_epub, pendingIntent);

                Intent keypad_OK_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_OK_epub.putExtra("command", "keyPad");
                keypad_OK_epub.putExtra("key", 10);
                keypad_OK_epub.putExtra("widgetID", mAppWidgetId);
                keypad_OK_epub.setAction("navigate");
                // OK gives 10 + 334 = 344.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "344"), keypad_OK_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_OK_epub, pendingIntent);

                Intent keypad_back_epub = new Intent(context, NavigateEpubIntent.class);
                keypad_back_epub.putExtra("command", "keyPad");
                keypad_back_epub.putExtra("key", 11);
                keypad_back_epub.putExtra("widgetID", mAppWidgetId);
                keypad_back_epub.setAction("navigate");
                // back gives 11 + 334 = 345, the last keypad code.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "345"), keypad_back_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.keypad_back_epub, pendingIntent);

                // Unlike the pdf case, move_up is sent by a single view, up_epub, and move_down by
                // down_epub. There are no numbered copies of these views and no left or right
                // buttons in this case.
                Intent up_epub = new Intent(context, NavigateEpubIntent.class);
                up_epub.putExtra("command", "move_up");
                up_epub.putExtra("widgetID", mAppWidgetId);
                up_epub.setAction("navigate");
                // Suffix 346 gives widget 7 the code 7346.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "346"), up_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.up_epub, pendingIntent);

                Intent down_epub = new Intent(context, NavigateEpubIntent.class);
                down_epub.putExtra("command", "move_down");
                down_epub.putExtra("widgetID", mAppWidgetId);
                down_epub.setAction("navigate");
                // move_down uses 347, the last epub suffix below the 447–453 group.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "347"), down_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.down_epub, pendingIntent);

                // The picker for this case uses the same activity and extras as the pdf picker,
                // under suffix 448, bound to three epub views.
                Intent select_file_epub = new Intent(context, NewFileActivity.class);
                select_file_epub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                select_file_epub.putExtra("widgetID", mAppWidgetId);
                select_file_epub.putExtra("source_of_intent", "unknown");
                // FLAG_ACTIVITY_NEW_TASK is again set through setFlags. Activity code 448 for
                // widget 42 is 42448.
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(mAppWidgetId + "448"), select_file_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.select_a_file_epub, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.load_new_file_epub, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.document_neselectat_layout_epub, pendingIntent);

                // This opens the same tell_other screen as the pdf case, again without widgetID,
                // under 447.
                Intent tell_other_epub = new Intent(context, ShareFile.class);
                tell_other_epub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tell_other_epub.putExtra("source_of_intent", "tell_other");
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(mAppWidgetId + "447"), tell_other_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.tell_other_epub, pendingIntent);

                Intent purchs_epub = new Intent(context, NavigateEpubIntent.class);
                purchs_epub.putExtra("command", "purchase_full");
                purchs_epub.putExtra("widgetID", mAppWidgetId);
                purchs_epub.setAction("navigate");
                // purchase_full uses 450.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "450"), purchs_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.purchs_epub, pendingIntent);

                Intent purchase_full_button_epub = new Intent(context, NavigateEpubIntent.class);
                purchase_full_button_epub.putExtra("command", "purchase_full_add");
                purchase_full_button_epub.putExtra("widgetID", mAppWidgetId);
                purchase_full_button_epub.setAction("navigate");
                // 453 repeats the pdf purchase_full_add suffix, but the receiver class here is
                // NavigateEpubIntent, so the two PendingIntents stay distinct. Only one case runs
                // per call anyway.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "453"), purchase_full_button_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.purchase_full_button_epub, pendingIntent);

                Intent close_add_epub = new Intent(context, NavigateEpubIntent.class);
                close_add_epub.putExtra("command", "close_add");
                close_add_epub.putExtra("widgetID", mAppWidgetId);
                close_add_epub.setAction("navigate");
                // close_add takes 451. Suffix 452 belongs to the image case.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "451"), close_add_epub, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.close_add_epub, pendingIntent);
                // break ends the epub case before the image bindings.
                break;

            // This case also runs when no type was stored. Every broadcast here goes to
            // NavigateImageIntent, and the suffixes are 304 to 320 plus 446, 449 and 452. This
            // case has no previous, next, keypad or thumbnail buttons.
            case "image":
                Intent zoomIn_image = new Intent(context, NavigateImageIntent.class);
                zoomIn_image.putExtra("command", "zoom_in");
                zoomIn_image.putExtra("widgetID", mAppWidgetId);
                zoomIn_image.setAction("navigate");
                // zoom_in uses 304, which is 42304 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "304"), zoomIn_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.zoomIn_image, pendingIntent);

                Intent zoomOut_image = new Intent(context, NavigateImageIntent.class);
                zoomOut_image.putExtra("command", "zoom_out");
                zoomOut_image.putExtra("widgetID", mAppWidgetId);
                zoomOut_image.setAction("navigate");
                // zoom_out uses 305.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "305"), zoomOut_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.zoomOut_image, pendingIntent);

                Intent leftView_image = new Intent(context, NavigateImageIntent.class);
                leftView_image.putExtra("command", "move_left");
                leftView_image.putExtra("widgetID", mAppWidgetId);
                leftView_image.setAction("navigate");
                // This line assigns leftViewPendingIntent and does not declare it; the declaration
                // is in the pdf case earlier in the same switch block. Java accepts this because
                // the variable is assigned here before it is used. If this case were moved above
                // the pdf case, compilation would fail.
                leftViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "306"), leftView_image, PendingIntent.FLAG_IMMUTABLE);
                // left_image and left1_image to left18_image share this move_left broadcast under
                // 306.
                widgetView.setOnClickPendingIntent(R.id.left_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left1_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left2_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left3_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left4_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left5_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left6_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left7_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left8_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left9_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left10_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left11_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left12_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left13_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left14_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left15_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left16_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left17_image, leftViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.left18_image, leftViewPendingIntent);

                Intent rightView_image = new Intent(context, NavigateImageIntent.class);
                rightView_image.putExtra("command", "move_right");
                rightView_image.putExtra("widgetID", mAppWidgetId);
                rightView_image.setAction("navigate");
                // move_right uses 307, again reusing the variable declared in the pdf case.
                rightViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "307"), rightView_image, PendingIntent.FLAG_IMMUTABLE);
                // Nineteen right views share this one PendingIntent.
                widgetView.setOnClickPendingIntent(R.id.right_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right1_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right2_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right3_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right4_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right5_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right6_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right7_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right8_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right9_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right10_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right11_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right12_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right13_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right14_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right15_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right16_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right17_image, rightViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.right18_image, rightViewPendingIntent);

                Intent downView_image = new Intent(context, NavigateImageIntent.class);
                downView_image.putExtra("command", "move_down");
                downView_image.putExtra("widgetID", mAppWidgetId);
                downView_image.setAction("navigate");
                // move_down uses 308, and downViewPendingIntent is reused the same way.
                downViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "308"), downView_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.down_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down1_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down2_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down3_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down4_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down5_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down6_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down7_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down8_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down9_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down10_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down11_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down12_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down13_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down14_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down15_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down16_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down17_image, downViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.down18_image, downViewPendingIntent);

                Intent upView_image = new Intent(context, NavigateImageIntent.class);
                upView_image.putExtra("command", "move_up");
                upView_image.putExtra("widgetID", mAppWidgetId);
                upView_image.setAction("navigate");
                // move_up uses 309. The four pan codes here run 306 to 309, in the same order as
                // 352 to 355 in the pdf case.
                upViewPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "309"), upView_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.up_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up1_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up2_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up3_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up4_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up5_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up6_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up7_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up8_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up9_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up10_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up11_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up12_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up13_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up14_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up15_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up16_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up17_image, upViewPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.up18_image, upViewPendingIntent);

                Intent options_button_image = new Intent(context, NavigateImageIntent.class);
                options_button_image.putExtra("command", "options");
                options_button_image.putExtra("widgetID", mAppWidgetId);
                options_button_image.setAction("navigate");
                // options uses 310, bound to options_button_image.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "310"), options_button_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.options_button_image, pendingIntent);

                Intent close_options_image = new Intent(context, NavigateImageIntent.class);
                close_options_image.putExtra("command", "close_options");
                close_options_image.putExtra("widgetID", mAppWidgetId);
                close_options_image.setAction("navigate");
                // close_options uses 311.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "311"), close_options_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.closeOptions_image, pendingIntent);

                Intent rotate_left_image = new Intent(context, NavigateImageIntent.class);
                rotate_left_image.putExtra("command", "rotate_left");
                rotate_left_image.putExtra("widgetID", mAppWidgetId);
                rotate_left_image.setAction("navigate");
                // rotate_left uses 312.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "312"), rotate_left_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.rotateLeft_image, pendingIntent);

                Intent rotate_rigth_image = new Intent(context, NavigateImageIntent.class);
                rotate_rigth_image.putExtra("command", "rotate_right");
                rotate_rigth_image.putExtra("widgetID", mAppWidgetId);
                rotate_rigth_image.setAction("navigate");
                // rotate_right uses 313, which is 42313 for widget 42.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "313"), rotate_rigth_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.rotateRight_image, pendingIntent);

                Intent camera_image = new Intent(context, NavigateImageIntent.class);
                camera_image.putExtra("command", "camera");
                camera_image.putExtra("widgetID", mAppWidgetId);
                camera_image.setAction("navigate");
                // camera uses 314.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "314"), camera_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.camera_image, pendingIntent);

                Intent start_image = new Intent(context, NavigateImageIntent.class);
                start_image.putExtra("command", "start");
                start_image.putExtra("widgetID", mAppWidgetId);
                start_image.setAction("navigate");
                // start uses 315.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "315"), start_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.start_image, pendingIntent);

                Intent full_screen_image = new Intent(context, NavigateImageIntent.class);
                full_screen_image.putExtra("command", "full_screen");
                full_screen_image.putExtra("widgetID", mAppWidgetId);
                full_screen_image.setAction("navigate");
                // full_screen uses 316, shared by full_screen_image and
                // full_screen_miniature_button_immage.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "316"), full_screen_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.full_screen_image, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.full_screen_miniature_button_immage, pendingIntent);

                Intent load_new_image = new Intent(context, NavigateImageIntent.class);
                load_new_image.putExtra("command", "load_new_file");
                load_new_image.putExtra("widgetID", mAppWidgetId);
                load_new_image.setAction("navigate");
                // load_new_file is a broadcast here, bound to new_pdf_epub_layout. In the pdf and
                // epub cases the same command is bound to load_new and load_new_epub.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "317"), load_new_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.new_pdf_epub_layout, pendingIntent);

                Intent purchs_image = new Intent(context, NavigateImageIntent.class);
                purchs_image.putExtra("command", "purchase_full");
                purchs_image.putExtra("widgetID", mAppWidgetId);
                purchs_image.setAction("navigate");
                // purchase_full uses 318, bound to two views, purchs_image and upgrade_for_dolars.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "318"), purchs_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.purchs_image, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.upgrade_for_dolars, pendingIntent);

                Intent purchase_full_button_image = new Intent(context, NavigateImageIntent.class);
                purchase_full_button_image.putExtra("command", "purchase_full_add");
                purchase_full_button_image.putExtra("widgetID", mAppWidgetId);
                purchase_full_button_image.setAction("navigate");
                // purchase_full_add uses 452 here, while the pdf and epub cases both use 453.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "452"), purchase_full_button_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.purchase_full_button_image, pendingIntent);

                Intent close_add_image = new Intent(context, NavigateImageIntent.class);
                close_add_image.putExtra("command", "close_add");
                close_add_image.putExtra("widgetID", mAppWidgetId);
                close_add_image.setAction("navigate");
                // close_add uses 319.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "319"), close_add_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.close_add_image, pendingIntent);

                Intent share_file_image = new Intent(context, NavigateImageIntent.class);
                share_file_image.putExtra("widgetID", mAppWidgetId);
                share_file_image.putExtra("command", "share");
                share_file_image.setAction("navigate");
                // share uses 320, the last of the 304–320 run.
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(mAppWidgetId + "320"), share_file_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.share_file_image, pendingIntent);

                // The image picker is NewFileActivity under activity code 446, bound to
                // select_a_file_image and document_neselectat_layout_image. No third view gets the
                // picker in this case.
                Intent select_file_image = new Intent(context, NewFileActivity.class);
                select_file_image.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                select_file_image.putExtra("widgetID", mAppWidgetId);
                select_file_image.putExtra("source_of_intent", "unknown");
                // Activity code 446 is 42446 for widget 42.
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(mAppWidgetId + "446"), select_file_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.select_a_file_image, pendingIntent);
                widgetView.setOnClickPendingIntent(R.id.document_neselectat_layout_image, pendingIntent);

                Intent tell_other_image = new Intent(context, ShareFile.class);
                tell_other_image.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tell_other_image.putExtra("source_of_intent", "tell_other");
                // tell_other uses 449, again without a widgetID extra.
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(mAppWidgetId + "449"), tell_other_image, PendingIntent.FLAG_IMMUTABLE);
                widgetView.setOnClickPendingIntent(R.id.tell_other_image, pendingIntent);
                // No case follows this one, so this break has no effect on current behaviour. A
                // case added below it would otherwise also run after the image bindings.
                break;
        }

    }
}
