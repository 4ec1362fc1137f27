package f.c.a.a.f;

/**
 * Stand-in for an unidentified library class that the code names only as f.c.a.a.f.a. HomeFragment
 * implements its nested callback interface and nothing else of it is used.
 */
public class a {

    public interface a_2 {
        void e();
    }
}
