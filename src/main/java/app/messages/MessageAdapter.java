/*
 * Fills list rows from an array of chat messages. Each row shows the message's formatted date,
 * title and icon, with text and background colours picked by whether the message has been seen.
 * The four colours are read from the theme once, in the constructor, with fallbacks when the theme
 * sets none. A row passed in for reuse is refilled, so every view is set again on each call.
 */
package app.messages;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.auth.net.ChatMessage;
import app.res.AttrIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import util.DateFormatter;

import app.image.ImageLoader;

import java.text.ParseException;

public final class MessageAdapter extends ArrayAdapter<ChatMessage> {

  public final ChatMessage[] messages;

  public int newTextColor;

  public int newBackgroundColor;

  public int seenTextColor;

  public int seenBackgroundColor;

  public MessageAdapter(Context context, ChatMessage[] messages) {
    super(context, LayoutIds.uisdk_row_message, messages);
    this.messages = messages;

    // The attribute order fixes the indices 0–3 read below. Recycling in finally releases the
    // TypedArray even if a lookup throws.
    TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{AttrIds.UiSdkMessagesNewTextColor, AttrIds.UiSdkMessagesNewBackgroundColor, AttrIds.UiSdkMessagesSeenTextColor, AttrIds.UiSdkMessagesSeenBackgroundColor});
    try {
      this.newTextColor = attributes.getColor(0, context.getResources().getColor(android.R.color.black));
      this.newBackgroundColor = attributes.getColor(1, context.getResources().getColor(ColorIds.uisdk_off_white));
      this.seenTextColor = attributes.getColor(2, context.getResources().getColor(android.R.color.black));
      this.seenBackgroundColor = attributes.getColor(3, context.getResources().getColor(android.R.color.white));
    } finally {
      attributes.recycle();
    }
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View rowView = view;
    // Inflating with the parent but without attaching gives the row the parent's layout params,
    // while the list itself adds the row.
    if (view == null) {
      rowView = LayoutInflater.from(this.getContext()).inflate(LayoutIds.uisdk_row_message, parent, false);
    }

    TextView title = rowView.findViewById(ResourceIds.title);
    TextView date = rowView.findViewById(ResourceIds.date);
    AppCompatImageView icon = rowView.findViewById(ResourceIds.icon);
    ChatMessage message = this.messages[position];

    // If the date fails to parse, the date view is emptied, so a recycled row shows no other
    // message's date.
    try {
      String formattedDate = DateFormatter.formatDate(message.date);
      if (date != null) {
        date.setText(formattedDate);
      }
    } catch (Exception e) { // formatDate throws ParseException unchecked (@SneakyThrows)
      e.printStackTrace();
      if (date != null) {
        date.setText("");
      }
    }

    int backgroundColor;
    int textColor;
    // Both colours and the background are set on every call, so a reused row never keeps a
    // previous message's seen or new look.
    if (message.seen) {
      backgroundColor = this.seenBackgroundColor;
      textColor = this.seenTextColor;
    } else {
      backgroundColor = this.newBackgroundColor;
      textColor = this.newTextColor;
    }

    rowView.setBackgroundColor(backgroundColor);
    if (title != null) {
      title.setText(message.title);
    }

    if (title != null) {
      title.setTextColor(textColor);
    }

    ImageLoader.getInstance().load(message.iconUrl).into(icon, null);
    return rowView;
  }
}
