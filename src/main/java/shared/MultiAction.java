package shared;

/**
 * Host of a GuideAdapter built on a JSON list of entries (viewType 1): a focused entry asks its
 * host to scroll to it.
 */
public interface MultiAction {
    void scrollTo(int position, boolean smooth);
}
