/**
 * Application entry point that inherits all of its behaviour from MainMidlet unchanged.
 */
public class AppStart
    extends MainMidlet {
}
