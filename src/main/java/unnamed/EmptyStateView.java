/*
 * A view that can show a retryable error state and hide it again.
 */
package unnamed;

import com.kwai.videoeditor.widget.EmptyLayout;

public interface EmptyStateView {
    void showError(EmptyLayout.RetryListener retryListener);

    void hideEmptyState();
}
