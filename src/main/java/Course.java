/*
 * Holds one course's layout: par and stroke index for 18 holes, plus eight colour-named tees, each
 * with per-hole lengths, two slope and two course-rating values and an enabled flag. Hole
 * accessors take holes 1 to 18 and map them to array index hole - 1, while tee and sub indexes are
 * used as given. toBytes and fromBytes write and read one fixed field order, so they must change
 * together. isValid and isStrokeIndexValid check the layout, and isPlayable decides whether a tee
 * can be chosen once a course id is set.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Course class holds all the details from the selected course.
 */
public final class Course
{
    private static final int DEFAULT_HOLE_COUNT = 9;

    private String courseName = "<not selected>";
    private String webAddress;

    /**
     * fromBytes turns stored codes 0 and 1 into 9 and 18; other stored values are kept as they
     * are.
     */
    private int holeCount = DEFAULT_HOLE_COUNT;
    private int courseId = 0;
    private int handicapSystem;
    
    // Game Data
    public int currentHole = 0;
    public boolean hasGpsData = false;
    
    /**
     * Always 18 entries whatever holeCount says; the totals and checks below walk all of them.
     */
    public HoleScore[] holes = new HoleScore[18];
    /**
     * Indexes 0 to 7 are fixed, and the serialisation loops walk exactly these eight.
     */
    public HoleData[] tees = new HoleData[8];

    public Course()
    {
        for(int i = 0; i < holes.length ; ++i )
        {
            holes[i] = new HoleScore(0, 0);
        }
        
        // create Tees
        tees[0] = new HoleData("Red",    0xFF9999, false);
        tees[1] = new HoleData("Yellow", 0xFFFF99, false);
        tees[2] = new HoleData("Blue",   0x9999FF, false);
        tees[3] = new HoleData("White",  0xFFFFFF, false);
        tees[4] = new HoleData("Black",  0x666666, false);
        tees[5] = new HoleData("Green",  0x99FF99, false); 
        tees[6] = new HoleData("Silver", 0xE6E8FA, false);
        tees[7] = new HoleData("Gold",   0xCD7F32, false);
    }
    
    public final int getPar(int hole)
    {
        // hole is 1-based, so 0 or anything above 18 throws ArrayIndexOutOfBoundsException.
        return holes[hole - 1].par;
    }
    
    public final void setPar(int hole, int par)
    {
        holes[hole - 1].par = par;
    }
    
    public final void setStrokeIndex(int hole, int strokeIndex)
    {
        holes[hole - 1].strokeIndex = strokeIndex;
    }
    
    public final int getStrokeIndex(int hole)
    {
        return holes[hole - 1].strokeIndex;
    }

    public final void setHoleLength(int hole, int tee, int length)
    {
        // The 1-based hole number is passed straight to the tee's length store.
        tees[tee].setLength(hole, length);
    }
    
    public final int getHoleLength(int hole, int tee)
    {
        return tees[tee].getLength(hole);
    }
    
    public final int getTotalPar()
    {
    	int par = 0;
    	
    	// Sums all 18 holes regardless of holeCount; holes whose par was never set add 0.
    	for (int i = 1; i < 19 ; i++)
    	{
    		par+= getPar(i);
    	}
    	
    	return par;
    }
    
    public final int countHolesWithPar(int par)
    {
        int count = 0;
        
        for (int i = 1; i < 19 ; i++)
        {
            if (getPar(i) == par)
            {
                count++;
            }
        }
        
        return count;
    }
    
    // choice: 0 = out (holes 1-9), 1 = in (holes 10-18), 2 = total
    public final int getLength(int choice, int tee)
    {
        int minhole = 0;
        int maxhole = 0;

        // maxhole is exclusive, so choice 1 sums holes 10 to 18. Any other choice leaves both
        // bounds at 0, so the loop is skipped and the result is 0.
        switch (choice)
        {
            case 0:
                minhole = 1; maxhole = 10;
                break;
            case 1:
                minhole = 10; maxhole = 19;
                break;
            case 2:
                minhole = 1; maxhole = 19;
                break;
        }

        int score = 0;
        for (int i = minhole; i < maxhole; i++)
        {
            score += tees[tee].getLength(i);
        }

        return score;
    }

    public final double getSlope(int sub, int tee)
    {
        return tees[tee].slopes[sub];
    }
    
    public final void setSlope(int sub, int tee, double slope)
    {
    	// Setting a slope is what marks the tee enabled; setCourseRating does not do this.
    	tees[tee].enabled = true;
        tees[tee].slopes[sub] = slope;
    }
    
    public final double getCourseRating(int sub, int tee)
    {
        return tees[tee].courseRatings[sub];
    }
    
    public final void setCourseRating(int sub, int tee, double courseRating)
    {
        tees[tee].courseRatings[sub] = courseRating;
    }

    // @return false if there are duplicate stroke indexes
    public final boolean isStrokeIndexValid(int h)
    {
        boolean valid = true;

        for (int i = 0; i < 18; i++)
        {
            // A stroke index of 0 counts as unset and never clashes. A nonzero index shared with
            // another hole fails; for example, holes 3 and 7 both set to 5 make both invalid.
            if (holes[h - 1].strokeIndex == holes[i].strokeIndex)
            {
                if ((h - 1 != i) && (holes[h - 1].strokeIndex != 0))
                {
                    valid = false;
                }
            }
        }

        if (holes[h - 1].strokeIndex > 18)
        {
            valid = false;
        }

        return valid;
    }

    /*
     *	Validate the layout
     */
    public final boolean isValid()
    {
        boolean valid = true;

        for (int i = 1; i <= 18; i++)
        {
            // Every one of the 18 holes needs a unique nonzero stroke index and a par from 3 to 7.
            if (!this.isStrokeIndexValid(i) || holes[i - 1].strokeIndex == 0)
            {
                valid = false;
            }

            if ((holes[i - 1].par > 7) || (holes[i - 1].par < 3))
            {
                valid = false;
            }
        }

        return valid;
    }

    public final byte[] toBytes()
    throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        // The header is written first; fromBytes reads and discards it without checking it.
        out.writeUTF("COURSE");
        
        out.writeUTF(courseName);
        out.writeInt(courseId);
        out.writeInt(holeCount);
        // Layout: name, id and hole count, then stroke index and par for each hole. Each tee
        // follows with colour, enabled flag, name, two slopes, two ratings and 18 lengths.
        for(int i = 0; i < 18 ; i++)
        {
            out.writeInt(holes[i].strokeIndex);
            out.writeInt(holes[i].par);
        }
        for(int i = 0; i <= 7 ; i++)
        {
            out.writeInt(tees[i].color);
            out.writeBoolean(tees[i].enabled);
            out.writeUTF(tees[i].name);
            out.writeDouble(tees[i].slopes[0]);
            out.writeDouble(tees[i].slopes[1]);
            out.writeDouble(tees[i].courseRatings[0]);
            out.writeDouble(tees[i].courseRatings[1]);
            for(int j = 0; j < 18 ; j++)
            {
                out.writeInt(tees[i].getLength(j+1));
            }
        }

        out.close();
        
        return baos.toByteArray();
    }
    
    public final void fromBytes(byte[] data)
    throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream out = new DataInputStream(bais);
        // Reads in exactly toBytes' order; webAddress and handicapSystem are not stored and keep
        // their current values.
        out.readUTF();
        courseName = out.readUTF();
        courseId = out.readInt();
        holeCount = out.readInt();
        
        // Stored codes 0 and 1 stand for 9 and 18 holes
        if (holeCount == 0)
        {
            holeCount = 9;
        }
        
        if (holeCount == 1)
        {
            holeCount = 18;
        }
        
        for(int i = 0; i < 18 ; i++)
        {
            holes[i].strokeIndex = out.readInt();
            holes[i].par = out.readInt();
        }
        for(int i = 0; i <= 7 ; i++)
        {
            tees[i].color = out.readInt();
            tees[i].enabled = out.readBoolean();
            tees[i].name = out.readUTF();
            tees[i].slopes[0] = out.readDouble();
            tees[i].slopes[1] = out.readDouble();
            tees[i].courseRatings[0] = out.readDouble();
            tees[i].courseRatings[1] = out.readDouble();
            for(int j = 0; j < 18 ; j++)
            {
                tees[i].setLength(j + 1, out.readInt());
            }
        }
        out.close();
    }

    public final void setCourseName(String name)
    {
        this.courseName = name;
    }

    public final int getHoleCount()
    {
        return holeCount;
    }

    public final void setHoleCount(int holes)
    {
        System.out.println("setNumberOfHoles: " + holes);
        this.holeCount = holes;
    }

    public final void setCourseId(int id)
    {
        this.courseId = id;
    }

    public final int getCourseId()
    {
        return this.courseId;
    }

    public final void setWebAddress(String n)
    {
        this.webAddress = n;
    }

    public final String getWebAddress()
    {
        return this.webAddress;
    }

    public final String getCourseName()
    {
        return this.courseName;
    }

    // With a course id set, a tee is only usable when enabled and its course rating is set
    public final boolean isPlayable(int tee, int sub)
    {
        // Without a course id every tee is playable. With one, the tee must be enabled and have a
        // course rating of at least 0.1 at the given sub index.
        if (courseId > 0)
        {
            if (tees[tee].enabled)
            {
                if (tees[tee].courseRatings[sub] < 0.1)
                {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public final String getTeeNames()
    {
        String li = "";

        for(int i = 0; i <= 7; i++)
        {
            if(tees[i].enabled == true)
            {
                // Names are joined with a trailing space; an empty string means no tee is enabled.
                li = li + tees[i].name + " ";
            }
        }

        return li;
    }

    public final int getHandicapSystem()
    {
        return this.handicapSystem;
    }

    public final void setHandicapSystem(int system)
    {
        this.handicapSystem = system;
    }

    public final void resetTees()
    {
    	for (int i = 0 ; i <= 7 ; i++)
    	{
    		// Only enabled tees are reset: both ratings become the total par, for example 72 for
    		// eighteen par-4 holes, and both slopes become 113.
    		if (tees[i].enabled)
    		{
		        setCourseRating(0, i, getTotalPar());
		        setCourseRating(1, i, getTotalPar());
		        setSlope(0, i, 113.0);
		        setSlope(1, i, 113.0);
    		}
        }
    }
}
