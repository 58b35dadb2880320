/*
 * Loads and stores friends in the app database and builds each FriendItem with search keys from
 * its name. toFriend spells Chinese characters in pinyin through pinyin4j and lowercases other
 * characters. It sets isCmcc by testing the normalised phone number against a prefix pattern.
 * loadFriends returns friends sorted by pinyin, and addFriend inserts a row and returns the item
 * with the new row id.
 */
package cn.evnefen.zmx.util;

import android.content.ContentValues;
import android.database.Cursor;

import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.application.MyApplication;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactUtils {
    public static List loadFriends() {
        List friends = new ArrayList();
        Cursor c = MyApplication.getInstance().db.rawQuery("SELECT id, name, phone FROM friends", null);
        while (c.moveToNext()) {
            friends.add(toFriend(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        // Plain String comparison on pinyin.
        friends.sort(Comparator.comparing(item -> ((FriendItem) item).pinyin));
        return friends;
    }

    public static FriendItem addFriend(String name, String phoneNumber) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone", phoneNumber);
        // insert returns the new row id, or -1 on failure, and that value becomes the item's id.
        long id = MyApplication.getInstance().db.insert("friends", null, values);
        return toFriend(String.valueOf(id), name, phoneNumber);
    }

    static FriendItem toFriend(String id, String name, String phoneNumber) {
        FriendItem item = new FriendItem();
        item.id = id;
        item.name = name;
        item.phoneNumber = phoneNumber;
        StringBuilder pinyin = new StringBuilder(), initials = new StringBuilder(), spelling = new StringBuilder();
        boolean inWord = false;
        // For "李Amy", 李 gives "li", and A starts a word, adding "a" and a space; m and y extend
        // it. The result is pinyin "liamy", initials "la" and spelling "li amy".
        for (char ch : name.toCharArray()) {
            if (Character.isWhitespace(ch)) {
                inWord = false;
                continue;
            }
            String[] syllables = PinyinHelper.toHanyuPinyinStringArray(ch); // such as "lu:4", tone last
            boolean chinese = syllables != null && syllables.length > 0;
            // u: becomes v and tone digits are dropped, so lu:3 turns into lv; only the first
            // reading is used when a character has several.
            String s = chinese ? syllables[0].replace("u:", "v").replaceAll("\\d", "")
                    : String.valueOf(Character.toLowerCase(ch));
            if (chinese || !inWord) {
                initials.append(s.charAt(0));
                if (spelling.length() > 0) spelling.append(' ');
            }
            // A Chinese character ends a Latin word, so letters after it start a new word with its
            // own initial.
            inWord = !chinese;
            pinyin.append(s);
            spelling.append(s);
        }
        item.pinyin = pinyin.toString();
        item.initials = initials.toString();
        item.spelling = spelling.toString();
        // Spaces and dashes go first, then one leading 86 or +86, so "+86 138-..." is left as the
        // bare digits.
        String number = phoneNumber.replaceAll("[\\s-]", "").replaceFirst("^\\+?86", "");
        // A full match needs 1, one of the listed groups, then eight digits, 11 digits in all;
        // numbers beginning 1349 are excluded even though 134 matches.
        item.isCmcc = number.matches("1(3[4-9]|47|5[0-27-9]|7[28]|8[2-478]|9[578])\\d{8}") && !number.startsWith("1349");
        return item;
    }
}
