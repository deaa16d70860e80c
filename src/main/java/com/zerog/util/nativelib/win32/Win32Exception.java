/*
 * Wraps a Windows error code, given as a string, in an exception whose message pairs the number
 * with a symbolic name from a fixed table. The constructor parses the string twice: once to build
 * the message handed to the superclass and once to store the code that getErrorCode returns.
 * Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so "5", "0x5" and "05"
 * all yield code 5. A string it cannot parse makes it throw NumberFormatException before the
 * exception object exists.
 */
package com.zerog.util.nativelib.win32;

public class Win32Exception extends Exception
{
	/**
	 * Public and not final, so callers can read or reassign it directly as well as through
	 * getErrorCode.
	 */
	public int errorCode;
	
	public Win32Exception(String errorCodeString)
	{	
		// A constructor's call to super must come first, so the string is decoded inside the
		// argument to build the message, and the field can only be set on the following line by
		// decoding a second time.
		super(generateDetail(Integer.decode(errorCodeString).intValue()));
		errorCode = Integer.decode(errorCodeString).intValue();
	}
	
	/**
	 * Builds "Win32 error:  " plus the code, two spaces and a name, and for some codes a newline
	 * and an indented explanation; for example code 2 gives "Win32 error:  2
	 * ERROR_FILE_NOT_FOUND".
	 */
	private static String generateDetail(int errorCode)
	{
		String detailMsg = "Win32 error:  ";
		switch(errorCode)
		{
		///////////// system returns /////////////
		case 0:
			detailMsg+=(errorCode + "  ERROR_SUCCESS");
			break;
		case 1:
			detailMsg+=(errorCode +"  ERROR_INVALID_FUNCTION");
			break;
		case 2:		 
			detailMsg+=(errorCode +"  ERROR_FILE_NOT_FOUND");
			break;
		case 3: 
			detailMsg+=(errorCode +"  ERROR_PATH_NOT_FOUND");
			break;
		case 4:
			detailMsg+=(errorCode + "  ERROR_TOO_MANY_OPEN_FILES");
			break;
		case 5: 
			// Code 5's message carries a second line asking the user to type 'override'; nothing
			// in this class reads any such input.
			detailMsg+=(errorCode + "  ERROR_ACCESS_IS_DENIED\n  type 'override' to continue ...");
			break;
		case 6:
			detailMsg+=(errorCode + "  ERROR_INVALID_HANDLE");
			break; 	
		case 7: 
			detailMsg+=(errorCode + "  ERROR_ARENA_TRASHED\n   The storage control blocks were destroyed.");
			break; 	
		case 8: 
			detailMsg+=(errorCode + "  ERROR_NOT_ENOUGH_MEMORY");
			break; 	
		 case 9:
			 detailMsg+=(errorCode + "  ERROR_INVALID_BLOCK\n   The storage control block address is invalid.");
			break;
		 case 10:
			 detailMsg+=(errorCode + "  ERROR_BAD_ENVIRONMENT");
			 break;

		 case 11:
			 detailMsg+=(errorCode + "  ERROR_BAD_FORMAT\n   An attempt was made to load a program with an incorrect format.");
			 break;
		 case 12:
			 detailMsg+=(errorCode + "  ERROR_INVALID_ACCESS");
			break;
		 case 13:
			 detailMsg+=(errorCode + "  ERROR_INVALID_DATA");
			break;
		 case 14:
			 detailMsg+=(errorCode + "  ERROR_OUTOFMEMORY");
			break;
		 case 15:
			 detailMsg+=(errorCode + "  ERROR_INVALID_DRIVE");
			break;
		 case 16:
			 detailMsg+=(errorCode + "  ERROR_CURRENT_DIRECTORY\n   The directory cannot be removed.");
			break;
		 case 17:
			 detailMsg+=(errorCode + "  ERROR_NOT_SAME_DEVICE\n   The systen cannot move the file to a different disk drive.");
			break;
		 case 18:
			 detailMsg+=(errorCode + "  ERROR_NO_MORE_FILES");
			break;
		 case 19:
			 detailMsg+=(errorCode + "  ERROR_WRITE_PROTECT");
			break;
		 case 20:
			 detailMsg+=(errorCode + "  ERROR_BAD_UNIT\n   The system cannot find the device specified.");
			break;
		 case 21:
			 detailMsg+=(errorCode + "  ERROR_NOT_READY\n   The device is not ready.");
			break;
		 case 22:
			 detailMsg+=(errorCode + "  ERROR_BAD_COMMAND\n   The device does not reecognize the command.");
			break;
		 case 23:
			 detailMsg+=(errorCode + "  ERROR_CRC");
			break;
		 case 26:
			 detailMsg+=(errorCode + "  ERROR_NOT_DOS_DISK");
			break;
		 case 32:
			 detailMsg+=(errorCode + "  ERROR_SHARING_VIOLATION\n   File cannot be accessed; used by another process.");
			break;
		 case 39:
			 detailMsg+=(errorCode + "  ERROR_HANDLE_DISK_FULL");
			break;
		 case 51:
			 detailMsg+=(errorCode + "  ERROR_REM_NOT_LIST\n   The remote computer is not available.");
			break;
		 case 65:
			 detailMsg+=(errorCode + "  ERROR_NETWORK_ACCESS_DENIED");
			break;
		 case 80:
			 detailMsg+=(errorCode + "  ERROR_FILE_EXISTS");
			break;
		 case 86:
			 detailMsg+=(errorCode + "  ERROR_INVALID_PASSWORD");
			break;
		 case 108:
			 detailMsg+=(errorCode + "  ERROR_DRIVE_LOCKED\n   The disk is in use or locked by another process.");
			break;
		 case 111:
			 detailMsg+=(errorCode + "  ERROR_BUFFER_OVERFLOW\n   The file name is too long.");
			break;			 
		 case 112:
			 detailMsg+=(errorCode + "  ERROR_DISK_FULL");
			break;
		 case 123:
			 detailMsg+=(errorCode + "  ERROR_INVALID_NAME");
			break;			 
		 case 161:
			 detailMsg+=(errorCode + "  ERROR_BAD_PATHNAME");
			break;			 
		 case 183:
			 detailMsg+=(errorCode + "  ERROR_ALREADY_EXISTS\n   Cannot create a file when that file already exists.");
			break;
		 case 193:
			 detailMsg+=(errorCode + "  ERROR_BAD_EXE_FORMAT");
			break;
		 case 206:
			 detailMsg+=(errorCode + "  ERROR_FILENAME_EXCED_RANGE\n   The filename or extension is too long.");
			break;
		 case 267:
			 detailMsg+=(errorCode + "  ERROR_DIRECTORY\n   The directory name is invalid.");
			break;
		 case 1150:
			 detailMsg+=(errorCode + "  ERROR_OLD_WIN_VERSION\n   The specified program requires a newer version of Windows.");
			break;
		 case 1153:
			 detailMsg+=(errorCode + "  ERROR_RMODE_APP\n   The specified program was written for an older version of Windows.");
			break;
		 case 1154:
			 detailMsg+=(errorCode + "  ERROR_INVALID_DLL\n   One of the library files needed to run this application is damaged.");
			break;		 
		 case 1157:
			 detailMsg+=(errorCode + "  ERROR_DLL_NOT_FOUND\n   One of the library files needed to run this application cannot be found.");
			break;
		 // Codes with no case, such as negatives or gaps like 24 and 87, get only the number and a
		 // pointer to the platform DDK, for example "Win32 error:  87  (See the Windows Platform
		 // DDK for more information)".
		 default:
			 detailMsg+=errorCode +"  (See the Windows Platform DDK for more information)";


		}
	
		
		return detailMsg;
	}
	
	
	/**
	 * Returns whatever the public field holds now, which is the decoded constructor argument
	 * unless a caller has since reassigned it.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
}
