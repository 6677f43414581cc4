package k4m.eCross.client;

/**
 * eCrossClientException class definition.
 */
public class eCrossClientException extends Exception {

    String faultCode = null;
    String faultLocation = null;

    /**
     * Constructor.
     */
    public eCrossClientException() {
        super();
    }

    /**
     * Constructor.
     */
    public eCrossClientException(String ftCode, String errMsg) {
        super(errMsg);
        this.faultCode = ftCode;
        this.faultLocation = "-1";
    }
    
    /**
	 * Constructor 
	 * @param message Exception message
	 */
	public eCrossClientException(String message)
	{
	    super(message);
	    this.faultCode = "-1";
	    this.faultLocation = "-1";
	}

    /**
     * Constructor.
     */
    public eCrossClientException(String ftCode, String errMsg, String errLoc) {
        super(errMsg);
        this.faultCode = ftCode;
        this.faultLocation = errLoc;
    }

    /**
     * get Fault Code
     * @return String : fault code
     */
    public String getFaultCode() {
        return faultCode;
    }

    /**
     * get Fault Location
     * @return String : fault Location
     */
    public String getFaultLocation() {
        return faultLocation;
    }
}
