/**
 * A latitude or longitude in degrees, minutes and fractions of a minute.
 *
 */
public final class Coordinate
{
    public int degrees = 0;
    public int minutes = 0;
    /**
     * Despite its name, this holds ten-thousandths of a minute: toDecimal divides by 600000, the
     * count per degree, and the parser passes four fraction digits.
     */
    public int thousandths = 0;
    public int axis; // 0 = latitude, 1 = longitude
    
    public Coordinate(int which)
    {
        axis = which;
    }
    
    /**
     * Stores the parts as given; the sign lives only on degrees and is applied afterwards by
     * makeNegative or makePositive.
     */
    public final void setDms(int deg, int min, int thousandths)
    {
        degrees = deg;
        minutes = min;
        this.thousandths = thousandths;
    }
    
    public final void setValue(double decimal)
    {
        degrees = (int) decimal; // S/W: negative degrees, minutes of the magnitude
        
        double lmin = Math.abs(decimal - (double)degrees);
        // Example: -51.5 gives degrees -51, lmin 0.5 and minutes 30, then lsec 0 and thousandths
        // 0.
        minutes = (int)(lmin * 60);
        double lsec = lmin - ((float)minutes/60);
        // The leftover part of a degree times 600000 gives ten-thousandths of a minute; for
        // example, 0.001 degree becomes 600.
        thousandths = (int)(lsec * 600000.0);
    }
    
    public final void makePositive()
    {
        degrees = Math.abs(degrees);
    }
    
    public final void makeNegative()
    {
        degrees = -Math.abs(degrees);
    }
    
    public final double toDecimal()
    {
        // Works on the magnitude and reapplies the sign of degrees. Example: -51, 30 and 1234 give
        // -(51 + 0.5 + 0.0020567), which is -51.5020567.
        double value = Math.abs(degrees) + ((float)minutes/60)+((float)thousandths/600000);
        return (degrees < 0) ? -value : value;
    }
    
    public final String toNmeaString()
    {
        String minstring;
        
        // Pads the fraction to four digits, so 7 becomes 0007 and 123 becomes 0123.
        if (thousandths >= 1000)
        {
            minstring = "" + thousandths;
        }
        else
        {
            if(thousandths >= 100)
            {
                minstring = "0" + thousandths;
            }
            else
            {
                if (thousandths >= 10)
                {
                    minstring = "00" + thousandths;
                }
                else
                {
                    minstring = "000" + thousandths;
                }
            }
        }
        
        String p = "";
        
        if (axis == 0)
        {
            p = p + ((degrees > 0) ? "N" : "S");
        }
        else
        {
            p = p + ((degrees > 0) ? "E" : "W");
        }
        
        // Example: a latitude with degrees 51, minutes 30 and thousandths 1234 prints as
        // N51°30,1234.
        return p+Math.abs(degrees)+"\u00b0"+minutes+","+minstring;
    }
    
    public final void copyFrom(Coordinate c)
    {
        degrees = c.degrees;
        minutes = c.minutes;
        thousandths = c.thousandths;
        
        // The axis is copied too, so the target takes on the source's latitude or longitude role.
        axis = c.axis;
    }
}
