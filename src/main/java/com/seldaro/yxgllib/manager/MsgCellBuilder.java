/*
 * Splits chat text into display cells: plain TextCell runs, UserCell for "@uid" mentions that
 * match a supplied user, UrlCell for links, and EmoCell for emoticon codes. Each scan walks the
 * regex matches in order, emits the text between matches as plain cells, and then passes the list
 * to emo. emo splits every cell again around the codes in EmoManager.EMOCODE. The four-argument
 * scan also turns "u<digits>" tokens into a UserCell for the reply target. mPattern is reassigned
 * on every scan call.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;

import com.seldaro.yxgllib.ui.widget.textwidget.EmoCell;
import com.seldaro.yxgllib.ui.widget.textwidget.TextCell;
import com.seldaro.yxgllib.ui.widget.textwidget.UrlCell;
import com.seldaro.yxgllib.ui.widget.textwidget.UserCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgCellBuilder
{
    /**
     * Matches either "@" followed by digits, or an http, ftp or https URL whose host contains at
     * least one dot.
     */
    private static final String CONTENT_PATTEN          = "(@([0-9])([0-9])*)|((http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?)";
    /**
     * The top-level capture groups are numbered: group 1 is "u" plus digits, group 2 is "@" plus
     * digits and group 3 is the whole URL. The reply-aware scan reads the groups by these numbers.
     */
    private static final String CONTENT_PATTEN_ADD_REPLYUSER = "(u[0-9][0-9]*)|(@[0-9][0-9]*)|((http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?)";

    private Pattern                                       mPattern;

    public MsgCellBuilder()
    {
        mPattern = Pattern.compile(CONTENT_PATTEN);
    }

    public static TextCell createCell(TextCell cell)
    {
        return cell.copy();
    }
    
    /**
     * @Description:显示文字中的@用户和URL
     */
    public ArrayList<TextCell> scan(Context context, String content, List<CSProto.UserMiniInfo> list)
    {
        // Maps each uid to its user for mention lookup; list must be non-null here, unlike in the
        // reply-aware scan.
        Map<Integer, CSProto.UserMiniInfo> accontMap = new HashMap<Integer, CSProto.UserMiniInfo>();
        for (CSProto.UserMiniInfo account : list)
        {
            accontMap.put(account.getUid(), account);
        }
        ArrayList<TextCell> mStringCellList = new ArrayList<TextCell>();

        // Matching runs on the trimmed text, so the offsets refer to it, and leading or trailing
        // whitespace appears in no cell.
        String mContent = content.trim();
        int pos = 0;
        mPattern = Pattern.compile(CONTENT_PATTEN);
        Matcher matcher = mPattern.matcher(mContent);
        while (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();
            // The text between the previous match and this one becomes a plain cell; "hi @12 x"
            // gives "hi ", then the mention, then " x".
            if (pos < start)
            {
                TextCell cell = new TextCell(0);
                cell.text = mContent.substring(pos, start);
                mStringCellList.add(cell);
            }
            String text = matcher.group();
            if (text.startsWith("@"))
            {
                if (accontMap != null && !accontMap.isEmpty())
                {
                    // 在@文本中查找是否有对应的用户名
                    String userIdText = text.substring(1);
                    // Only digits are accepted; at most 18 characters keeps Long.parseLong within
                    // range, and the Integer.MAX_VALUE bound lets Integer.parseInt succeed. For
                    // example, "@99999999999" is over the int range and stays plain text.
                    if (TextUtils.isDigitsOnly(userIdText) && userIdText.length() <= 18 && Long.parseLong(userIdText) <= Integer.MAX_VALUE)
                    {
                        CSProto.UserMiniInfo account = accontMap.get(Integer.parseInt(userIdText));
                        if (account == null)
                        {
                            // A uid with no matching user stays as its literal "@uid" text.
                            mStringCellList.add(new TextCell(0, text));
                        }
                        else
                        {
                            mStringCellList.add(new UserCell(context, account.getUid(), account.getNickname(), 0, 1, true));
                        }
                    }
                    else
                    {
                        mStringCellList.add(new TextCell(0, text));
                    }
                }
                else
                {
                    mStringCellList.add(new TextCell(0, text));
                }
            }
            else
            {
                // Any match that does not start with "@" came from the URL alternative.
                mStringCellList.add(new UrlCell(context, text));
            }
            pos = end;
        }
        // Any text after the last match becomes a final plain cell.
        if (pos < mContent.length())
        {
            mStringCellList.add(new TextCell(0, mContent.substring(pos, mContent.length())));
        }
        return emo(mStringCellList);
    }

    /**
     * @Description:显示文字中的@用户、被回复方uid（以u开头）和URL
     */
    public ArrayList<TextCell> scan(Context context, String content, List<CSProto.UserMiniInfo> list, CSProto.UserMiniInfo replyUser)
    {
        Map<Integer, CSProto.UserMiniInfo> accontMap = new HashMap<Integer, CSProto.UserMiniInfo>();
        // A null list is allowed here; the map stays empty, so every "@" mention stays plain text.
        if (list != null)
        {
            for (CSProto.UserMiniInfo account : list)
            {
                accontMap.put(account.getUid(), account);
            }
        }
        ArrayList<TextCell> mStringCellList = new ArrayList<TextCell>();

        String mContent = content.trim();
        int pos = 0;
        mPattern = Pattern.compile(CONTENT_PATTEN_ADD_REPLYUSER);
        Matcher matcher = mPattern.matcher(mContent);
        while (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();
            if (pos < start)
            {
                TextCell cell = new TextCell(0);
                cell.text = mContent.substring(pos, start);
                mStringCellList.add(cell);
            }
            // Each match comes from a single top-level alternative, so only one of these three is
            // non-null and one branch below runs.
            String textuser = matcher.group(1);
            String textat = matcher.group(2);
            String textUrl = matcher.group(3);
            
            String s = replyUser != null ? "u"+replyUser.getUid() : null;
            // A "u<digits>" token shows replyUser whatever its digits are; without replyUser it
            // stays literal text.
            if (textuser!=null&&textuser.startsWith("u")){
            	if(replyUser!=null){
            		mStringCellList.add(new UserCell(context, replyUser.getUid(), replyUser.getNickname(), 0, 1, false));
            	}else{
            		mStringCellList.add(new TextCell(0, textuser));
            	}
            } 
            if (textat != null && textat.startsWith("@"))
            {
                if (accontMap != null && !accontMap.isEmpty())
                {
                    // 在@文本中查找是否有对应的用户名
                    String userIdText = textat.substring(1);
                    if (TextUtils.isDigitsOnly(userIdText) && userIdText.length() <= 18 && Long.parseLong(userIdText) <= Integer.MAX_VALUE)
                    {
                        CSProto.UserMiniInfo account = accontMap.get(Integer.parseInt(userIdText));
                        if (account == null)
                        {
                            mStringCellList.add(new TextCell(0, textat));
                        }
                        else
                        {
                            mStringCellList.add(new UserCell(context, account.getUid(), account.getNickname(), 0, 1, true));
                        }
                    }
                    else
                    {
                        mStringCellList.add(new TextCell(0, textat));
                    }
                }
                else
                {
                    mStringCellList.add(new TextCell(0, textat));
                }
            }
            // The URL alternative becomes a clickable cell.
            if(textUrl != null){
            	mStringCellList.add(new UrlCell(context, textUrl));
            }
            pos = end;
        }
        if (pos < mContent.length())
        {
            mStringCellList.add(new TextCell(0, mContent.substring(pos, mContent.length())));
        }
        return emo(mStringCellList);
    }

    /**
     * @Description: 识别文字中以/开头的表情代码，逐个拆分为表情单元
     */
    public ArrayList<TextCell> emo(ArrayList<TextCell> content)
    {
        // For each cell, the loop finds a "/" and tests the EMOCODE entries at that position. On a
        // hit, it emits the text before the code and an EmoCell, then continues on the rest. On a
        // miss, it moves to the next "/".
        ArrayList<TextCell> ret = new ArrayList<TextCell>();
        for (TextCell cell : content)
        {
            String temp = cell.text;
            // Declared inside the loop, so every source cell starts at 4096, and the pieces split
            // from one cell get this bit OR-ed into their type.
            int emoSeq = 4096;
            if (temp.contains("/"))
            {
                int start = temp.indexOf("/");
                boolean match = false;
                while (start >= 0)
                {
                    match = false;
                    for (int i = 0; i < EmoManager.EMOCODE.length; i++)
                    {
                        // A code counts only if its first occurrence in the remaining text begins
                        // at this slash; the break makes the earliest matching entry in EMOCODE
                        // order win.
                        if (temp.indexOf(EmoManager.EMOCODE[i]) == start)
                        {
                            match = true;
                            if (start > 0)
                            {
                                // The text before the code becomes its own cell, made as a copy of
                                // the source cell.
                                TextCell tmpPreCell = cell.copy();
                                tmpPreCell.text = temp.substring(0, start);
                                tmpPreCell.type |= emoSeq;
                                ret.add(tmpPreCell);
                            }
                            EmoCell tmpEmoCell = new EmoCell(cell);
                            tmpEmoCell.text = EmoManager.EMOCODE[i];
                            tmpEmoCell.type |= 0x100;
                            tmpEmoCell.type |= emoSeq;
                            tmpEmoCell.emoResId = EmoManager.getInstance().getEmoResId(EmoManager.EMOCODE[i]);
                            ret.add(tmpEmoCell);
                            // Cuts off the code and what came before it, then restarts the search
                            // at the first slash of the remainder.
                            temp = temp.substring(start + EmoManager.EMOCODE[i].length());
                            start = temp.indexOf("/");
                            break;
                        }
                    }
                    if (!match)
                    {
                        // No code starts at this slash, so the search tries the next one; the loop
                        // ends when indexOf returns -1.
                        start = temp.indexOf("/", start + 1);
                    }
                }
                // The remainder is always added, even when empty, for example when the text ends
                // with a code. match holds only the result of the last slash tested, so the tail
                // gets the emoSeq bit only when that test was a hit.
                TextCell tmpNxtCell = MsgCellBuilder.createCell(cell);
                tmpNxtCell.text = temp;
                if (match)
                {
                    tmpNxtCell.type |= emoSeq;
                    emoSeq = emoSeq + 4096;// 如果有表情匹配的，设置成不同的序号
                }
                ret.add(tmpNxtCell);
            }
            else
            {
                // A cell without "/" is passed through as the same object.
                ret.add(cell);
            }
        }
        return ret;
    }
}
