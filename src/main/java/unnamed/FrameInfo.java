package unnamed;

/** Facts of a received video frame. */
public class FrameInfo
{
}
