package de.seldebex.p4a.changes;

import a.b.a.c.q;

import android.content.pm.PackageInfo;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.util.DepotType;
import de.seldebex.p4a.util.PageInfo;
import de.seldebex.p4a.util.Tree;
import de.seldebex.p4a.util.TreeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

/**
 * Holds all state in static fields: one server config, one cached property set, the last error and
 * two paging cursors. Those cursors are shared, so only one user listing and one file listing can
 * be paged at a time.
 */
public final class PerforceService {

	private static ServerSession config = null;
	/**
	 * Overwritten by every failure and never cleared, so it may describe an earlier call.
	 */
	private static String lastError = null;
	private static Properties properties = null;
	/**
	 * Only connect resets this to false; other failures leave it as it was.
	 */
	private static boolean connected = false;
	
	/**
	 * Paging cursor for listAllUsers. 'B' after the first page, raised by one per further page;
	 * paging stops once it reaches 'Z'.
	 */
	private static char nextPrefix = '\0';
	/**
	 * Paging cursor for listFiles. '\0' means no page beyond the first has been asked for. The
	 * order is '.', '_', 'a', 'A', 'b', 'B' and so on, up to 'Z'.
	 */
	private static char sequenceChar = '\0';

	public static Changelist getChangelist(int number) {
		Changelist changelist = null;

		try {
			a.b.a.j.g session = openConnection();
			a.b.a.c.e spec = session.a(number);
			changelist = new Changelist(spec.b(), spec.e(), spec.d(), spec.c());
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}

		return changelist;
	}

	public static TreeNode expandNode(TreeNode treeNode) {
		try {
			a.b.a.j.g session = openConnection();
			// Joins titles from the node up to the root. For example, the root "//depot", the
			// child "src" and the node "lib" give "//depot/src/lib".
			String relativeFileName = ((PageInfo)treeNode.getValue()).getTitle();
			TreeNode parent = treeNode.getParent();
			while (parent != null) {
				relativeFileName = ((PageInfo)parent.getValue()).getTitle() + "/" + relativeFileName;
				parent = parent.getParent();
			}

			String filePattern = relativeFileName + "/*";

			PageInfo pageInfo = ((PageInfo)treeNode.getValue());
			List<TreeNode> children = new ArrayList<TreeNode>();
			TreeNode childNode;
			// The children are replaced before any query. On failure the node keeps an empty or
			// partial list.
			treeNode.setChildren(children);
			List specList = a.b.a.c.a.b.a(filePattern);
			for (a.b.a.c.a.e entry : (List<a.b.a.c.a.e>) session.e(specList)) {
				if (a.b.a.c.a.c.b == entry.a()) {
					// Skips the entry for the folder itself.
					if (!relativeFileName.equals(entry.b())) {
						// Strips the parent path and the slash. For example, "//depot/src/lib/x"
						// becomes "x".
						String childName = entry.b().substring(relativeFileName.length() + 1);
	
						// The count is the depth: the parent's count plus one.
						PageInfo childPage = new PageInfo(DepotType.FOLDER, pageInfo.getCount() + 1, childName, 0);
						childNode = new TreeNode(childPage);
						childNode.setParent(treeNode);
						children.add(childNode);
					}
				}
			}

			List workspaceSpecList = a.b.a.c.a.b.a(filePattern);
			for (a.b.a.c.a.e entry : (List<a.b.a.c.a.e>) session.b(workspaceSpecList)) {
				if (a.b.a.c.a.c.b == entry.a()) {
					String childName = entry.c().substring(relativeFileName.length() + 1);
					PageInfo childPage = new PageInfo(DepotType.FILE, pageInfo.getCount() + 1, childName, entry.e());
					childNode = new TreeNode(childPage);
					childNode.setParent(treeNode);
					children.add(childNode);
				}
			}
			
			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		// Marked selected only when something was found.
		if (treeNode.getChildCount() > 0) {
			((PageInfo)treeNode.getValue()).setSelected(true);
		}
		
		return treeNode;
	}

	public static String getLastError() {
		return lastError;
	}
	
	public static List listChangelists(int recentChanges, String owner, String scope) {
		List changelists = new ArrayList();

		try {
			a.b.a.j.g session = openConnection();
			List fileSpecs = null;
			String spec = null;
			List changeList = null;
			if (recentChanges > 0) {
				// For example, recentChanges 500 gives "//...@1,500". For zero or less the spec
				// list stays null.
				spec = String.format("//...@1,%d", recentChanges);
				fileSpecs = a.b.a.c.a.b.a(spec);
				changeList = session.a(fileSpecs, owner, scope, a.b.a.c.f.SUBMITTED);
			}
			else {
				changeList = session.a(fileSpecs, owner, scope, a.b.a.c.f.SUBMITTED);
			}
			Changelist changelist = null;
			for (a.b.a.c.g changeSummary : (List<a.b.a.c.g>) changeList) {
				changelist = new Changelist(changeSummary.b(), changeSummary.e(), changeSummary.d(), changeSummary.c().trim());
				List entryList = session.b(changeSummary.b());
				for (a.b.a.c.a.e archiveEntry : (List<a.b.a.c.a.e>) entryList) {
					changelist.addFile(archiveEntry.i(), archiveEntry.c());
				}
				changelists.add(changelist);
			}
			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return changelists;
	}
	
	public static List listChangelistsDetailed(int recentChanges, boolean listAffectedFiles, boolean listLabels) {
		List changelists = new ArrayList();
		try {
			a.b.a.j.g session = openConnection();

			// These entries are added first, with number 0 and an empty description, and only when
			// they have at least one entry.
			if (listLabels) {
				List fileList = session.a(null, null, 24);
				for (a.b.a.b.b summary : (List<a.b.a.b.b>) fileList) {
					a.b.a.b.a_2 fileInfo = session.a(summary);
					List entryList = session.l(fileInfo.b());
					if (entryList.size() > 0) {
						Changelist changelist = new Changelist(0, summary.e(), summary.c(), "");
						for (a.b.a.c.a.e entry : (List<a.b.a.c.a.e>) entryList) {
							changelist.addFile(entry.i(), entry.c());
						}
						changelists.add(changelist);
					}
				}
			}
			
			List fileSpecs = null;
			String spec = null;
			List changeSummaries = null;
			if (recentChanges > 0) {
				spec = String.format("//...@1,%d", recentChanges);
				fileSpecs = a.b.a.c.a.b.a(spec);
				changeSummaries = session.c(fileSpecs);
			}
			else {
				changeSummaries = session.c(fileSpecs);
			}
			Changelist changelist = null;
			for (a.b.a.c.g changeSummary : (List<a.b.a.c.g>) changeSummaries) {
				changelist = new Changelist(changeSummary.b(), changeSummary.e(), changeSummary.d(), changeSummary.c().trim());
				a.b.a.c.e changeRecord = session.a(changeSummary.b());
				List entryList = changeRecord.a();
				for (a.b.a.c.a.e archiveEntry : (List<a.b.a.c.a.e>) entryList) {
					if (archiveEntry.c() != null) {
						changelist.addFile(archiveEntry.i(), archiveEntry.c());
					}
				}
				
				if (listAffectedFiles) {
					// Counts all entries, including those skipped above for a null path. A
					// changelist whose entries all lack a path is still kept.
					if (entryList.size() > 0) {
						changelists.add(changelist);
					}
				}
				else {
					changelists.add(changelist);
				}
			}

			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return changelists;
	}

	public static List listUsers(String userId) {
		List users = new ArrayList();
		a.b.a.i.a.j listOptions = new a.b.a.i.a.j((byte) 0);
		List<String> userIds = new ArrayList<String>();
		userIds.add(userId);
		
		try {
			a.b.a.j.g session = openConnection();
			List specList = session.a(userIds, listOptions);

			for (q spec : (List<q>) specList) {
				if (spec.a() != null && spec.f() != null) {
					User user = new User(spec.a(), spec.d(), spec.e(), spec.c(), spec.b(), spec.f().toString(), spec.g());
					users.add(user);
				}
			}

			connected = true;
			session.b();
		}
		catch (Exception e) {
			// A failure returns null, unlike an empty result, which is an empty list.
			users = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}
			
		return users;
	}

	public static List listAllUsers(List userList) {
		List users = new ArrayList();
		a.b.a.i.a.j listOptions = new a.b.a.i.a.j((byte) 0);
		List<String> userIds = new ArrayList<String>();
		
		// The first page asks for all names up to 'a'/'A', every further page for the next letter
		if (userList == null || userList.isEmpty()) {
			userIds.add("_*");
			userIds.add(".*");
			userIds.add("0*");
			userIds.add("1*");
			userIds.add("2*");
			userIds.add("3*");
			userIds.add("4*");
			userIds.add("5*");
			userIds.add("6*");
			userIds.add("7*");
			userIds.add("8*");
			userIds.add("9*");
			userIds.add("a*");
			userIds.add("A*");
			nextPrefix = 'B';
		}
		else {
			if ('Z' == nextPrefix) {
				return null;
			}
			else {
				userIds.add(Character.toString(Character.toLowerCase(nextPrefix)) + "*");
				userIds.add(Character.toString(nextPrefix) + "*");
				nextPrefix++;
			}
		}
		
		boolean endOfList = true;
		// Despite its name, endOfList true means query again.
		while (endOfList) {
			try {
				a.b.a.j.g session = openConnection();
				List specList = session.a(userIds, listOptions);
	
				for (q spec : (List<q>) specList) {
					if (spec.a() != null && spec.f() != null) {
						User user = new User(spec.a(), spec.d(), spec.e(), spec.c(), spec.b(), spec.f().toString(), spec.g());
						users.add(user);
					}
				}
				
				// The retry happens only for a null userList. An empty list never gets it.
				if (users.isEmpty() && userList == null) {
					// nothing found yet: ask for all remaining letters at once
					userIds.clear();
					while ('Z' != nextPrefix) {
						userIds.add(Character.toString(Character.toLowerCase(nextPrefix)) + "*");
						userIds.add(Character.toString(nextPrefix) + "*");
						nextPrefix++;
					}
					endOfList = true;
				}
				else {
					endOfList = false;
				}
	
				connected = true;
				session.b();
			}
			catch (Exception e) {
				users = null;
				lastError = e.getMessage();
				e.printStackTrace();
				// Any failure ends paging with a null result.
				break;
			}
		}

		return users;
	}

	public static List listFiles(List fileList, String fileSelector) {
		List fileEntries = new ArrayList();
		StringBuffer flagBuffer = new StringBuffer();
		boolean firstPass = true;
		
		// A null or empty list starts a fresh listing and resets the sequence.
		if (fileList == null || fileList.isEmpty()) {
			sequenceChar = '\0';
		}

		try {
			a.b.a.j.g session = openConnection();
			List fileSpecs = null;
			String pattern = null;

			if (fileSelector != null) {
				fileSpecs = session.a(fileSelector, null, 24);
			}
			else {
				// The first page lists everything and drops the trailing names from 'A' on;
				// further pages list the names starting with the next character of the sequence
				do {
					// Walks back from the end and removes names until the first one below 'A'.
					// Only that trailing run goes; names from 'A' on that come earlier stay. '_'
					// and lower-case letters sort above 'A' and are removed too.
					if (firstPass && (fileList == null || fileList.isEmpty())) {
						fileSpecs = session.a(null, null, 32);
						ListIterator listIterator = fileSpecs.listIterator(fileSpecs.size());
						while (listIterator.hasPrevious()) {
							a.b.a.b.a_2 fileInfo = session.a((a.b.a.b.b)listIterator.previous());
							if (fileInfo == null) {
								continue;
							}
							pattern = fileInfo.b();
							if (pattern == null || pattern.isEmpty()) {
								continue;
							}
							if (pattern.charAt(0) < 'A') {
								break;
							}
							listIterator.remove();
						}
					}
					else {
						if (sequenceChar == '\0') {
							sequenceChar = '.';
						}
						else if ('.' == sequenceChar) {
							sequenceChar = '_';
						}
						else if ('_' == sequenceChar) {
							sequenceChar = 'a';
						}
						else if (Character.isLowerCase(sequenceChar)) {
							sequenceChar = Character.toUpperCase(sequenceChar);
						}
						else if ('Z' == sequenceChar) {
							break;
						}
						else {
							sequenceChar = Character.toLowerCase(sequenceChar);
							sequenceChar++;
						}

						fileSpecs = session.a(null, sequenceChar + "*", 24);
					}
					firstPass = false;
				} while (fileSpecs.isEmpty());
			}
			
			// Stays null when the sequence was already at 'Z' on entry.
			if (fileSpecs != null) {
				for (a.b.a.b.b fileSummary : (List<a.b.a.b.b>) fileSpecs) {
					a.b.a.b.a_2 fileInfo = session.a(fileSummary);
					if (fileInfo == null) {
						continue;
					}
					a.b.a.b.d fileFlags = fileInfo.i();
					if (fileFlags == null) {
						continue;
					}
					// Builds a comma list of the set flags, for example "allwrite, locked".
					flagBuffer.setLength(0);
					if (fileFlags.a()) {
						flagBuffer.append("allwrite");
					}
					if (fileFlags.b()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("clobber");
					}
					if (fileFlags.c()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("compress");
					}
					if (fileFlags.d()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("locked");
					}
					if (fileFlags.e()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("modtime");
					}
					if (fileFlags.f()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("rmdir");
					}
					String description = fileInfo.g();
					if (description != null && !description.isEmpty()) {
						description = description.trim();
					}
					Workspace workspace = new Workspace(fileInfo.b(), fileInfo.e(), fileInfo.f(), description, fileInfo.h(), fileInfo.c(), fileInfo.d(), flagBuffer.toString());
					for (a.b.a.b.f fileAttribute : (Iterable<a.b.a.b.f>) fileInfo.a()) {
						workspace.putAttribute(fileAttribute.a().trim(), fileAttribute.b().trim());
					}
					fileEntries.add(workspace);
				}
			}

			connected = true;
			session.b();
		}
		catch (a.b.a.e.m e) {
			e.printStackTrace();
			fileEntries = null;
		}
		catch (a.b.a.e.k e) {
			e.printStackTrace();
			fileEntries = null;
		}
		
		return fileEntries;
	}

	public static void setConfig(ServerSession conf) {
		config = conf;
	}

	/**
	 * config must have been set through setConfig first. The URL is built outside the try, so a
	 * null config is not caught here.
	 */
	public static boolean connect(MainActivity mainActivity) {
		a.b.a.j.g session;
		boolean success = true;
		// Must run before any other call. It fills the static properties, and without them
		// openConnection returns null.
		Properties properties = buildProperties(mainActivity);
		connected = false;
		
		String url = "p4java://" + config.getAddress();
		if (config.getUser() != null) {
			url = url + "?userName=" + config.getUser();
		}
		try {
			session = a.b.a.j.o.a(url, properties);
			session.a();
			if (config.getUser() != null) {
				session.q();
				String loginStatus = session.p();
				// Compared as literal text. The call below runs only when the status is neither of
				// these two messages and a client name is set.
				if (loginStatus != null && !loginStatus.contentEquals("User %user% ticket expires in %hours% hours %minutes% minutes.")) {
					if (!loginStatus.contentEquals("'login' not necessary, no password set for this user.") && config.getClient().length() > 0) {
						session.j(config.getClient());
					}
				}
			}
		}
		catch (Exception e) {
			success = false;
			lastError = e.getMessage();
			e.printStackTrace();
			return success;
		}
		
		try {
			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		// Still true when only the closing step in the second try fails.
		return success;
	}

	public static boolean downloadFile(String relativeSource, String fullTarget) {
		boolean success = false;
		
		try {
			a.b.a.j.g session = openConnection();
			List specList = a.b.a.c.a.b.a(new String[]{relativeSource});
			InputStream fileStream = session.d(specList);
			// success stays false here, and lastError gets a fixed message.
			if (fileStream == null) {
				lastError = "The file inputstream is empty!";
			}
			else {
				File target = new File(fullTarget);
				FileOutputStream fileOutputStream = new FileOutputStream(target);
				int read = 0;
				byte[] bytes = new byte[1024];
				
				// read returns -1 at the end of the stream. A zero-length read also stops the
				// copy.
				while ((read = fileStream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, read);
				}
				fileStream.close();
				fileOutputStream.close();
				session.b();
				success = true;
			}
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return success;
	}

	public static FileHistoryEntry getFileStat(TreeNode treeNode) {
		FileHistoryEntry fileStat = null;
		
		try {
			a.b.a.j.g session = openConnection();
			String relativeFileName = ((PageInfo)treeNode.getValue()).getTitle();
			TreeNode parent = treeNode.getParent();
			while (parent != null) {
				relativeFileName = ((PageInfo)parent.getValue()).getTitle() + "/" + relativeFileName;
				parent = parent.getParent();
			}
			List specList = a.b.a.c.a.b.a(relativeFileName);
			List entryList = session.b(specList);
			// A result is built only for exactly one matching entry; otherwise null is returned.
			if (1 == entryList.size())
			{
				a.b.a.c.a.e entry = (a.b.a.c.a.e) entryList.get(0);
				if (a.b.a.c.a.c.b == entry.a() && entry.c() != null)
				{
					FileAction action = FileAction.fromLibraryAction(entry.i());
					fileStat = new FileHistoryEntry(action, entry.c(), entry.g(), entry.f(), entry.e(), entry.h());
				}
			}
			
			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
			fileStat = null;
		}
		
		return fileStat;
	}

	public static Tree loadFileTree(String rootFolder) {
		Tree tree = null;
		
		try {
			a.b.a.j.g session = openConnection();

			tree = new Tree();
			String relativeFileName = "//" + rootFolder + "/*";
			String depotRoot = "//" + rootFolder;
			// For example, rootFolder "depot" gives "//depot" and offset 8, so "//depot/src"
			// becomes "src".
			int relativePathOffset = depotRoot.length() + 1;
			// The root title keeps the leading "//", so the paths that expandNode and getFileStat
			// build start with it.
			PageInfo rootPageInfo = new PageInfo(DepotType.DEPOT, 0, depotRoot, 0);
			rootPageInfo.setSelected(true);
			TreeNode rootTreeNode = new TreeNode(rootPageInfo);
			tree.setRoot(rootTreeNode);
			TreeNode childNode = null;
			List<TreeNode> children = new ArrayList<TreeNode>();
			rootTreeNode.setChildren(children);
			List specList = a.b.a.c.a.b.a(relativeFileName);
			for (a.b.a.c.a.e entry : (List<a.b.a.c.a.e>) session.e(specList)) {
				if (a.b.a.c.a.c.b == entry.a()) {
					String entryPath = entry.b();
					PageInfo childPage = new PageInfo(DepotType.FOLDER, 1, entryPath.substring(relativePathOffset), 0);
					childNode = new TreeNode(childPage);
					childNode.setParent(rootTreeNode);
					children.add(childNode);
				}
			}

			List workspaceSpecList = a.b.a.c.a.b.a(relativeFileName);
			for (a.b.a.c.a.e entry : (List<a.b.a.c.a.e>) session.b(workspaceSpecList)) {
				if (a.b.a.c.a.c.b == entry.a()) {
					String entryPath = entry.c();
					if (entryPath != null) {
						PageInfo childPage = new PageInfo(DepotType.FILE, 1, entryPath.substring(relativePathOffset), entry.e());
						childNode = new TreeNode(childPage);
						childNode.setParent(rootTreeNode);
						children.add(childNode);
					}
				}
			}
			
			connected = true;
			session.b();
		}
		catch (Exception e) {
			tree = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}

		return tree;
	}

	public static List listJobs(List jobList) {
		List jobs = new ArrayList();
		String jobSpec;
		
		if (jobList != null && !jobList.isEmpty()) {
			// Reads the four digits after "job" in the last job id and asks for the next block.
			// For example, "job0042" gives the spec "job~=job0043*". Ids shorter than 7 characters
			// or without digits there throw outside the try.
			int counter = Integer.parseInt(((Job)jobList.get(jobList.size()-1)).getId().substring(3, 7)) + 1;
			jobSpec = "job~=job" + String.format("%04d", counter) + "*";
		}
		else {
			jobSpec = "job~=job0000*";
		}
		try {
			a.b.a.j.g session = openConnection();
			List jobRecords = session.m(jobSpec);
			Job job;
			String reportedBy;
			String modifiedBy;
			String jobStatus;
			String modifiedDate;
			for (a.b.a.c.k record : (List<a.b.a.c.k>) jobRecords) {
				Map map = record.c();
				reportedBy = (String) map.get("ReportedBy");
				modifiedBy = (String) map.get("ModifiedBy");
				jobStatus = (String) map.get("Status");
				modifiedDate = (String) map.get("ModifiedDate");
				job = new Job(record.a(), record.b(), reportedBy, modifiedBy, jobStatus, modifiedDate);
				jobs.add(job);
			}
			connected = true;
			session.b();
		}
		catch (Exception e) {
			jobs = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return jobs;
	}

	/**
	 * Built once and cached. Later calls ignore mainActivity. An exception part way leaves only
	 * the properties set so far.
	 */
	private static Properties buildProperties(MainActivity mainActivity) {
		Properties props;
		
		if (properties != null) {
			props = properties;
		}
		else {
			properties = new Properties();
			
			try {
				String tmpFileName = mainActivity.getFilesDir().getPath();
				properties.setProperty("com.perforce.p4java.ticketPath", tmpFileName + "/p4tickets.txt");
				PackageInfo packageInfo; 
				packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
				properties.setProperty("com.perforce.p4java.programName", mainActivity.getString(R.string.propertyAppname));
				String versionName = packageInfo.versionName;
				String versionCode = String.valueOf(packageInfo.versionCode);
				// For example, versionName "1.2" and versionCode 12 give "1.2/12".
				properties.setProperty("com.perforce.p4java.programVersion", versionName + "/" + versionCode);
			}
			catch (Exception e) {
			}
			props = properties;
		}
		
		return props;
	}

	public static boolean isConnected() {
		return connected ;
	}

	public static Map getServerInfo() {
		// A failure returns the map as filled so far, not null. Flags become "yes" or "no".
		Map serverConfig = new HashMap();
		try {
			a.b.a.j.g session = openConnection();
			a.b.a.j.m serverInfo = session.o();
			serverConfig.put("serverAddress", serverInfo.a());
			serverConfig.put("serverDate", serverInfo.b());
			serverConfig.put("serverVersion", serverInfo.f());
			serverConfig.put("serverLicense", serverInfo.c());
			serverConfig.put("serverRoot", serverInfo.d());
			serverConfig.put("peerAddress", serverInfo.k());
			serverConfig.put("serverUptime", serverInfo.e());
			serverConfig.put("serverLicenseIp", serverInfo.m());
			serverConfig.put("serverId", serverInfo.B());
			serverConfig.put("integEngine", serverInfo.D());
			serverConfig.put("serverEncrypted", serverInfo.n() ? "yes" : "no");
			serverConfig.put("clientAddress", serverInfo.j());
			serverConfig.put("clientHost", serverInfo.h());
			serverConfig.put("clientName", serverInfo.g());
			serverConfig.put("clientRoot", serverInfo.i());
			serverConfig.put("clientCurrentDir", serverInfo.l());
			serverConfig.put("proxyVersion", serverInfo.t());
			serverConfig.put("proxyAddress", serverInfo.u());
			serverConfig.put("proxyRoot", serverInfo.v());
			serverConfig.put("proxyEncrypted", serverInfo.w() ? "yes" : "no");
			serverConfig.put("brokerVersion", serverInfo.x());
			serverConfig.put("brokerAddress", serverInfo.y());
			serverConfig.put("brokerEncrypted", serverInfo.z() ? "yes" : "no");
			serverConfig.put("passwordEnabled", serverInfo.o() ? "yes" : "no");
			serverConfig.put("caseSensitive", serverInfo.p() ? "yes" : "no");
			serverConfig.put("unicodeEnabled", serverInfo.r() ? "yes" : "no");
			serverConfig.put("monitorEnabled", serverInfo.q() ? "yes" : "no");
			serverConfig.put("moveDisabled", serverInfo.s() ? "yes" : "no");
			serverConfig.put("encrypted", serverInfo.A() ? "yes" : "no");

			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return serverConfig;
	}

	public static List listClients() {
		List clientConfigs = new ArrayList();
		try {
			a.b.a.j.g session = openConnection();
			List depotList = session.s();
			RevisionInfo revisionInfo = null;
			for (a.b.a.c.d depotInfo : (List<a.b.a.c.d>) depotList) {
				revisionInfo = new RevisionInfo(depotInfo.b(), depotInfo.c(), depotInfo.e(), depotInfo.d(), depotInfo.f().trim(), depotInfo.g());
				Iterable<a.b.a.c.b> attributes = (Iterable<a.b.a.c.b>) session.k(depotInfo.b()).a();
				for (a.b.a.c.b entry : attributes) {
					revisionInfo.putAttribute(entry.a().trim(), entry.b().trim());
				}
				
				clientConfigs.add(revisionInfo);
			}
			connected = true;
			session.b();
		}
		catch (Exception e) {
			// A failure returns null here, while listLabels and listDepots return the list as
			// filled so far.
			clientConfigs = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return clientConfigs;
	}

	public static List listLabels() {
		List labels = new ArrayList();
		try {
			a.b.a.j.g session = openConnection();
			List labelList = session.r();
			LabelInfo labelInfo = null;
			for (a.b.a.c.m labelRecord : (List<a.b.a.c.m>) labelList) {
				labelInfo = new LabelInfo(labelRecord.a(), labelRecord.b(), labelRecord.d(), labelRecord.c(), labelRecord.e(), labelRecord.f());
				labels.add(labelInfo);
			}
			
			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return labels;
	}

	public static List listDepots() {
		List fileEntries = new ArrayList();
		try {
			a.b.a.j.g session = openConnection();
			List list = session.u();
			FileEntry fileEntry = null;
			for (a.b.a.c.i depotSummary : (List<a.b.a.c.i>) list) {
				FileSourceType fileSourceType = FileSourceType.UNKNOWN;
				// Each constant maps to the FileSourceType of the same name. Anything else stays
				// UNKNOWN.
				switch (depotSummary.e()) {
				case ARCHIVE:
					fileSourceType = FileSourceType.ARCHIVE;
					break;
				case LOCAL:
					fileSourceType = FileSourceType.LOCAL;
					break;
				case REMOTE:
					fileSourceType = FileSourceType.REMOTE;
					break;
				case SPEC:
					fileSourceType = FileSourceType.SPEC;
					break;
				case STREAM:
					fileSourceType = FileSourceType.STREAM;
					break;
				case UNKNOWN:
					fileSourceType = FileSourceType.UNKNOWN;
					break;
				case UNLOAD:
					fileSourceType = FileSourceType.UNLOAD;
					break;
				default:
					break;
				}
				fileEntry = new FileEntry(fileSourceType, depotSummary.a(), depotSummary.b(), depotSummary.d(), depotSummary.c(), depotSummary.f(), depotSummary.g(), depotSummary.h());
				fileEntries.add(fileEntry);
			}
			
			connected = true;
			session.b();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return fileEntries;
	}

	/**
	 * Returns null when config or properties are unset or the connection fails. Callers then fail
	 * inside their own try. Unlike connect, the URL carries no userName.
	 */
	private static a.b.a.j.g openConnection() {
		a.b.a.j.g session = null;
		
		if (config != null && properties != null) {
			String url = "p4java://" + config.getAddress();
			try {
				session = a.b.a.j.o.a(url, properties);
				session.a();
			}
			catch (Exception e) {
				lastError = e.getMessage();
				e.printStackTrace();
				session = null;
			}
		}
		
		return session;
	}
}
