package com.ixvator.away;

import java.util.ArrayList;

/**
 * One loaded set of replies for a folder; the adapter keeps the replies list itself rather than a
 * copy.
 */
public class ReplyPage
{
    ArrayList<CustomReply> replies;
    boolean hasMore;
    int folderId;

    public ReplyPage(int id, boolean hm, ArrayList<CustomReply> r)
    {
        folderId = id;
        replies = r;
        hasMore = hm;
    }

    public ArrayList<CustomReply> getReplies()
    {
        return replies;
    }
}
