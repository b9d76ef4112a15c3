package unnamed;

/** A recording schedule of a channel (the schedule page's; that page is not written yet). */
public class Schedule
{
}
