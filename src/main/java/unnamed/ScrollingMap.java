/*
 * Scrolls a vertically repeating background and changes its image and scroll speed at scripted
 * points. update, called once per frame, checks the trigger tables, moves speed one step toward
 * targetSpeed and adds speed to offsetY. draw paints two stacked images and, once offsetY reaches
 * the base image height, wraps it to 0, counts the wrap in tick and makes the pending image the
 * new base. triggerTimes, frameNumbers and frameSpeeds are parallel per-stage tables read at the
 * same triggerIndex, so their rows must have equal lengths. The stage must be 1 to 16.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingMap
{
    /**
     * Number of times draw has wrapped offsetY. triggerTimes is compared against this count, not
     * against a frame count.
     */
    public int tick;
    /**
     * Seam position: currentImage is drawn ending here and baseImage starting here.
     */
    public int offsetY;
    public int speed;
    /**
     * Value that update moves speed toward, by 1 per call.
     */
    public int targetSpeed;
    public Image baseImage;
    /**
     * Image above the seam. It becomes baseImage at the next wrap.
     */
    public Image currentImage;
    public Image[] frames;
    /**
     * One row per stage, indexed by stageIndex = stage - 1. Entries are wrap counts of tick and
     * must stay ascending, because advanceFrame compares with equality and only ever looks at the
     * next entry.
     */
    public int[][] triggerTimes = {
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {8, 9, 14, 15, 24, 25, 31, 32, 40, 41, 46, 47, 55, 56, 62, 63},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
        {5, 8, 16, 24, 32, 40, 55, 60, 70},
    };
    /**
     * Image index for each trigger, parallel to triggerTimes. Every entry is 0, which is the only
     * index the single loaded image allows.
     */
    public int[][] frameNumbers = {
        new int[16],
        new int[16],
        new int[16],
        new int[16],
        new int[9],
        new int[9],
        new int[9],
        new int[9],
        new int[16],
        new int[16],
        new int[16],
        new int[16],
        new int[9],
        new int[9],
        new int[9],
        new int[9],
    };
    /**
     * Target speed for each trigger. For stage 1, tick 24 (index 4) sets 8 and tick 25 (index 5)
     * sets 12.
     */
    public int[][] frameSpeeds = {
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 8, 8, 12, 12, 12, 12, 12, 16, 16, 16, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
        {8, 8, 8, 12, 12, 12, 16, 16, 16},
    };
    /**
     * Position of the next trigger to test in the current stage's row.
     */
    public int triggerIndex;
    public int stageIndex;

    public ScrollingMap( Midlet midlet, int startFrame, int stage )
    {
        this.offsetY = 0;
        this.triggerIndex = 0;
        this.targetSpeed = 0;
        this.speed = 8;
        // Every stage group allocates one image. A stage outside 1 to 16 matches no case and
        // leaves frames null, so the loop below throws.
        switch ( stage )
        {
        case 1:
        case 2:
        case 3:
        case 4:
            this.frames = new Image[1];
            break;
        case 5:
        case 6:
        case 7:
        case 8:
            this.frames = new Image[1];
            break;
        case 9:
        case 10:
        case 11:
        case 12:
            this.frames = new Image[1];
            break;
        case 13:
        case 14:
        case 15:
        case 16:
            this.frames = new Image[1];
            break;
        }
        // Converts the 1-based stage into the row index shared by all three tables.
        this.stageIndex = stage - 1;
        for ( int index = 0; index < this.frames.length; ++index )
        {
            switch ( stage )
            {
            case 1:
            case 2:
            case 3:
            case 4:
                // For index 0 this builds the path map1/map0.
                this.frames[index] = GameUtil
                                    .loadImage( new StringBuffer().append( "map1" ).append( "/map" ).append( index )
                                                .toString() );
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                this.frames[index] = GameUtil
                                    .loadImage( new StringBuffer().append( "map2" ).append( "/map" ).append( index )
                                                .toString() );
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                // Stages 9 to 12 reuse the map1 folder, and stages 13 to 16 reuse map2.
                this.frames[index] = GameUtil
                                    .loadImage( new StringBuffer().append( "map1" ).append( "/map" ).append( index )
                                                .toString() );
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                this.frames[index] = GameUtil
                                    .loadImage( new StringBuffer().append( "map2" ).append( "/map" ).append( index )
                                                .toString() );
                break;
            }
        }
        // startFrame must be a valid index into frames, and with one image only 0 works.
        this.baseImage = this.frames[startFrame];
        this.currentImage = this.baseImage;
        this.offsetY = 0;
        this.triggerIndex = 0;
        // targetSpeed equals the starting speed of 8, so speed stays at 8 until a trigger fires.
        this.targetSpeed = this.speed;
    }

    public final void showFrame( int frame )
    {
        this.currentImage = this.frames[frame];
    }

    // switches frame and target speed once the scroll count reaches the next trigger
    public final void advanceFrame()
    {
        // tick changes only in draw, so this test runs on many updates per tick. After a match,
        // triggerIndex points at the next entry. For example, with stage 1, tick 8 fires index 0
        // and moves on to 9, which waits until draw's next wrap. Because tick rises by exactly 1,
        // no entry is skipped.
        if ( this.tick == triggerTimes[this.stageIndex][this.triggerIndex] )
        {
            this.showFrame( frameNumbers[this.stageIndex][this.triggerIndex] );
            this.targetSpeed = frameSpeeds[this.stageIndex][this.triggerIndex];
            // triggerIndex stops at the last entry. Once that trigger has fired it cannot match
            // again, because tick only grows.
            if ( this.triggerIndex < triggerTimes[this.stageIndex].length - 1 )
            {
                ++this.triggerIndex;
            }
        }
    }

    public final void draw( Graphics graphics )
    {
        // currentImage ends at offsetY and baseImage starts there, so as offsetY grows the upper
        // image slides down into view.
        graphics.drawImage( this.currentImage, 0, this.offsetY, Graphics.BOTTOM | Graphics.LEFT );
        graphics.drawImage( this.baseImage, 0, this.offsetY, Graphics.TOP | Graphics.LEFT );
        // The wrap test runs after both images are drawn, and the overshoot is dropped. For
        // example, offsetY 324 with a 320-pixel image resets to 0, not 4.
        if ( this.offsetY >= this.baseImage.getHeight() )
        {
            this.offsetY = 0;
            ++this.tick;
            if ( this.baseImage != this.currentImage )
            {
                // The new image becomes the base only at a wrap, so a change enters from the top
                // instead of replacing the visible picture.
                this.baseImage = this.currentImage;
            }
        }
    }

    public final void update()
    {
        this.advanceFrame();
        // Speed moves one unit per call. For example, going from 8 to a target of 12 takes four
        // updates: 9, 10, 11, 12.
        if ( this.speed > this.targetSpeed )
        {
            --this.speed;
        }
        else if ( this.speed < this.targetSpeed )
        {
            ++this.speed;
        }
        this.offsetY += this.speed;
    }
}
