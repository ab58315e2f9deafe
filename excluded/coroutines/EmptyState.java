package coroutines;

/**
 * Job state with no listener list and only an active flag; toString gives Empty{Active} or
 * Empty{New}.
 */
public final class EmptyState implements JobState {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final NodeList getList() {
        // An empty state has no list attached, so callers always get null.
        return null;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Empty{");
        sb.append(this.active ? "Active" : "New");
        sb.append('}');
        return sb.toString();
    }
}
