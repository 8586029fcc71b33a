package unnamed;

/**
 * The data a request reads.
 */
public class DataRequest {
}
