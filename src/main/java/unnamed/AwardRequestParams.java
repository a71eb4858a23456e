package unnamed;

/** Where a reward video was asked for: the caller's page, subpage, action and game. */
public class AwardRequestParams {
    public long mPageId;
    public long mSubPageId;
    public int mAction;
    public long mGameId;
}
