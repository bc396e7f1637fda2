package com.ixvator.away;

import java.util.ArrayList;

/**
 * One loaded set of replies and the index the next page starts below; the adapter keeps the
 * replies list itself rather than a copy.
 */
public class ReplyPage
{
    ArrayList<CustomReply> replies;
    boolean hasMore;
    int nextLoadIndex;

    public ReplyPage(int id, boolean hm, ArrayList<CustomReply> r)
    {
        nextLoadIndex = id;
        replies = r;
        hasMore = hm;
    }

    public ArrayList<CustomReply> getReplies()
    {
        return replies;
    }
}
