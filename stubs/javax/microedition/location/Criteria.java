// Stand-in for JSR-179 javax.microedition.location.Criteria: only the type; every criteria get the track provider.
package javax.microedition.location;

public class Criteria {
}
