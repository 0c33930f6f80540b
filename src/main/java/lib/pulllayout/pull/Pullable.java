/*
 * Lets a content view answer PullLayout's question of whether a header or a footer pull may begin.
 */
package lib.pulllayout.pull;

/**
 * A view inside a PullLayout that tells whether it is at its top (the head may be pulled down) or
 * at its end (the foot may be pulled up).
 */
public interface Pullable {

    boolean canPullHead();

    boolean canPullFoot();
}
