package o;

/**
 * Stand-in for an unidentified library class that the code names only as o.x. The payment screen
 * creates one with no arguments and uses nothing else of it.
 */
public class x {
}
