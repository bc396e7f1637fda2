/*
 * Plain data holder for one automatic reply rule: the keyword to look for, the reply text, a match
 * type that starts as exact matching, and the id that the list passes to the repository.
 */
package com.ixvator.away;

public class CustomReply
{
    /**
     * Stays 0 until setId is called, because the constructor takes only the keyword and the reply.
     */
    private long id;
    private String keyword, reply;
    int matchType = CustomReplyCreateActivity.MATCH_EXACT;

    public CustomReply(String keyword, String reply)
    {
        this.keyword = keyword;
        this.reply = reply;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public String getReply()
    {
        return reply;
    }

    public void setReply(String reply)
    {
        this.reply = reply;
    }

    public int getMatchType()
    {
        return matchType;
    }

    public void setMatchType(int matchType)
    {
        this.matchType = matchType;
    }
}
