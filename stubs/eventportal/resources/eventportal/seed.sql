-- Seed data for schema.sql. Dates are relative to the day the server starts: conference 1525 runs from yesterday
-- to the day after tomorrow, and sessions 301 and 302 are happening now. {BASE} becomes the server's base URL.

insert into conference (PKConferenceId, ConferenceName, StartDate, EndDate, ConfWebsite, ConfEmail, FloorPlanUrl,
    ConferenceLogo, DashboardLogo, IsSplashAvaiable, AppDescription) values
  (1525, 'SEEA Expo', current_date - 1, current_date + 2, 'https://seea-expo.example/', 'info@seea-expo.example',
   '{BASE}/files/seed-floorplan.pdf', '{BASE}/files/seed-conference-logo.png', '{BASE}/files/seed-dashboard-logo.png', 0,
   '<p><b>SEEA Expo</b> app: the agenda, exhibitors, meetings and happening-now sessions of the expo in your pocket.</p><p>Version 1.0</p>'),
  (1600, 'Other Summit', current_date - 1, current_date + 2, 'https://other-summit.example/', 'info@other-summit.example',
   null, '{BASE}/files/seed-other-logo.png', null, 0, 'Other Summit app.');

insert into sub_conference (Id, FKConferenceId, SubConferenceName, MobileLogo) values
  (1, 1525, 'SEEA Expo: Technology Forum', '{BASE}/files/seed-subconf-1.png'),
  (2, 1525, 'SEEA Expo: Sustainability Day', '{BASE}/files/seed-subconf-2.png'),
  (3, 1600, 'Other Summit Day 1', null);
alter table sub_conference alter column Id restart with 1000;

insert into company (PKCompanyId, FKConferenceId, CompanyName, LogoGuid, Website) values
  (201, 1525, 'Alpha Expo Ltd', '{BASE}/files/seed-company-201.png', 'https://alpha-expo.example/'),
  (202, 1525, 'Beta Displays Inc', '{BASE}/files/seed-company-202.png', 'https://beta-displays.example/');
alter table company alter column PKCompanyId restart with 1000;

insert into person (PKPersonId, FKConferenceId, FKCompanyId, UserName, Password, FirstName, LastName, Email, Phone, CellPhone,
    JobTitle, UserRole, PKParticipationId, ParticipationName, City, State, Country, ZipCode, Website, Twitter, LinkedIn,
    Keywords, PersonalProfile, PersonalInterest, Interest, ProfileInterests, PhotoGuid, AccessStartDate, AccessEndDate,
    IsOneTimePassword, IsTemporaryPassword, IsUserAgreed, IsUserInterestsUpdated, LoginCount, LastLoginDate) values
  (101, 1525, 201, 'attendee', 'pass123', 'Alice', 'Attendee', 'alice@alpha-expo.example', '+1 512 555 0101', '+1 512 555 0199',
   'Sales Manager', 'Attendee', 1, 'Attendee', 'Austin', 'TX', 'United States', '78701', 'https://alice.example/',
   'https://twitter.com/alice', 'https://linkedin.com/in/alice', 'sales, expos', 'Sales manager at Alpha Expo.', 'Trade shows',
   'Trade shows', 'Trade shows, Lead retrieval', '{BASE}/files/seed-photo-101.png', current_date - 10, current_date + 30,
   false, false, true, true, 4, localtimestamp - interval '1' day),
  (102, 1600, null, 'otherconf', 'pass123', 'Oscar', 'Other', 'oscar@other-summit.example', null, null,
   'Engineer', 'Attendee', 2, 'Attendee', 'Toronto', 'ON', 'Canada', null, null, null, null, null, null, null,
   null, null, null, null, null, false, false, true, true, 1, null),
  (103, 1525, 202, 'expired', 'pass123', 'Eddie', 'Expired', 'eddie@beta-displays.example', null, null,
   'Consultant', 'Attendee', 3, 'Attendee', 'Denver', 'CO', 'United States', null, null, null, null, null, null, null,
   null, null, null, current_date - 30, current_date - 2, false, false, true, true, 9, null),
  (104, 1525, 202, 'onetime', 'temp123', 'Olga', 'Onetime', 'olga@beta-displays.example', null, null,
   'Designer', 'Attendee', 4, 'Attendee', 'Seattle', 'WA', 'United States', null, null, null, null, null, null, null,
   null, null, null, null, null, true, false, true, true, 0, null),
  (105, 1525, null, 'newbie', 'pass123', 'Nina', 'Newbie', 'nina@newbie.example', null, null,
   'Student', 'Attendee', 5, 'Attendee', null, null, null, null, null, null, null, null, null, null,
   null, null, null, null, null, false, false, false, false, 0, null),
  (106, 1525, 202, 'speaker', 'pass123', 'Grace', 'Lin', 'grace@beta-displays.example', '+1 206 555 0106', null,
   'Chief Technology Officer', 'Speaker', 6, 'Speaker', 'Seattle', 'WA', 'United States', '98101', 'https://grace.example/',
   'https://twitter.com/gracelin', 'https://linkedin.com/in/gracelin', 'displays, keynote', 'Grace builds interactive expo displays.',
   'Displays, AR', 'Displays', 'Displays, AR', '{BASE}/files/seed-photo-106.png', null, null, false, false, true, true, 12, null),
  (107, 1525, 201, 'moderator', 'pass123', 'Marco', 'Rossi', 'marco@alpha-expo.example', null, null,
   'Events Director', 'Speaker', 7, 'Speaker', 'Austin', 'TX', 'United States', null, null, null, null, null,
   'Marco runs the Alpha Expo events team.', null, null, null, '{BASE}/files/seed-photo-107.png', null, null, false, false, true, true, 3, null);
alter table person alter column PKPersonId restart with 1000;

insert into menu_tab (FKConferenceId, Title, DisplayTitle, DisplayOrder, IconURL) values
  (1525, 'Agenda', 'Agenda', 1, '{BASE}/files/seed-icon-agenda.png'),
  (1525, 'Profiles', 'Attendees', 2, '{BASE}/files/seed-icon-profiles.png'),
  (1525, 'Meetings', 'My Meetings', 3, '{BASE}/files/seed-icon-meetings.png'),
  (1525, 'Messages', 'Messages', 4, '{BASE}/files/seed-icon-messages.png'),
  (1525, 'Favorites', 'Favorites', 5, '{BASE}/files/seed-icon-favorites.png'),
  (1525, 'Social Feed', 'Social Feed', 6, '{BASE}/files/seed-icon-socialfeed.png'),
  (1525, 'Gallery', 'Gallery', 7, '{BASE}/files/seed-icon-gallery.png'),
  (1525, 'Groups', 'Groups', 8, '{BASE}/files/seed-icon-groups.png'),
  (1525, 'My Notes', 'My Notes', 9, '{BASE}/files/seed-icon-notes.png'),
  (1525, 'Floor Plan', 'Floor Plan', 10, '{BASE}/files/seed-icon-floorplan.png'),
  (1525, 'Scan QR/Bar Code', 'Scan QR/Bar Code', 11, '{BASE}/files/seed-icon-scan.png'),
  (1525, 'Gamification', 'Leaderboard', 12, '{BASE}/files/seed-icon-gamification.png'),
  (1525, 'My Account', 'My Account', 13, '{BASE}/files/seed-icon-account.png'),
  (1525, 'About', 'About', 14, '{BASE}/files/seed-icon-about.png'),
  (1600, 'Agenda', 'Agenda', 1, '{BASE}/files/seed-icon-agenda.png');

insert into app_setting (FKConferenceId, SettingId, "Value") values
  (1525, 1, '1'), (1525, 2, '1'), (1525, 3, '1'), (1525, 4, '1'), (1525, 5, '0'), (1525, 6, '1'),
  (1525, 7, '10'), (1525, 8, '50'), (1525, 9, '#1b5e9e'), (1525, 10, '#0d3c6b'), (1525, 11, '1'), (1525, 12, '1'),
  (1525, 13, '1'), (1525, 14, '1'), (1525, 15, '1'), (1525, 16, '1'), (1525, 18, 'SEEA2025'), (1525, 20, '1'),
  (1525, 21, '1'), (1525, 22, '1'), (1525, 23, '1'), (1525, 24, '1'), (1525, 29, 'SEEA Expo Alert'), (1525, 30, '0'),
  (1525, 31, '1'), (1525, 32, '1'), (1525, 33, '1'), (1525, 35, 'NA'), (1525, 36, '1'), (1525, 37, '0'),
  (1525, 38, '#SEEAExpo'), (1525, 39, '1'), (1525, 40, '0'), (1525, 41, '0'), (1525, 42, '1'), (1525, 43, '1'),
  (1525, 44, '1'), (1525, 45, '0'), (1525, 46, '0'),
  (1600, 9, '0'), (1600, 10, '0'), (1600, 16, '0'), (1600, 35, 'NA');

insert into sponsor (FKConferenceId, LogoUrl, WebsiteURL) values
  (1525, '{BASE}/files/seed-sponsor-1.png', 'https://alpha-expo.example/'),
  (1525, '{BASE}/files/seed-sponsor-2.png', null),
  (1600, '{BASE}/files/seed-sponsor-3.png', null);

insert into conference_url (FKConferenceId, KeyName, DeviceType, Orientation, "Value", DisplayTitle) values
  (1525, 'Terms and Conditions', 'all', null,
   '<h3>Terms and Conditions</h3><p>By using the SEEA Expo app you agree that your profile is shown to other attendees &amp; exhibitors.</p>',
   'Terms and Conditions'),
  (1525, 'AndroidSplash', 'Android', 'Portrait', '{BASE}/files/seed-splash.png', 'Splash'),
  (1525, 'Facebook', 'all', 'Social', 'https://facebook.com/seeaexpo', 'Facebook'),
  (1525, 'Twitter', 'all', 'Social', 'https://twitter.com/seeaexpo', 'Twitter'),
  (1525, 'Privacy Policy', 'all', null, 'https://seea-expo.example/privacy', 'Privacy Policy'),
  (1600, 'Terms and Conditions', 'all', null, '<p>Other Summit terms.</p>', 'Terms and Conditions');

insert into message (FKConferenceId, SenderId, ReceiverId, Subject, Body, IsRead) values
  (1525, 106, 101, 'Keynote slides', 'The slides are on my profile.', false),
  (1525, 107, 101, 'Booth visit', 'Can you come by booth 12 today?', false),
  (1525, 101, 106, 'Thanks', 'Great talk!', true);

insert into alert (FKConferenceId, FKPersonId, Title, Message, IsRead) values
  (1525, null, 'Welcome', 'Welcome to SEEA Expo!', false),
  (1525, null, 'Keynote', 'The opening keynote is starting in the Main Hall.', false),
  (1525, 101, 'Meeting', 'Your meeting with Beta Displays is confirmed.', true);

-- sessions: 301 and 302 are happening now (whole hours around the current hour, lasting at least one more hour),
-- 303 in three hours, 304 yesterday, 305 tomorrow, 306 now but in the other conference
insert into session (PKNewsAndEventsId, FKConferenceId, Title, Summary, Location, TrackName, StartMoment, EndMoment) values
  (301, 1525, 'Opening Keynote: The Future of Expos', 'How live events and mobile apps meet.', 'Main Hall A &amp; B', 'Keynotes',
   date_trunc('HOUR', localtimestamp) - interval '1' hour, date_trunc('HOUR', localtimestamp) + interval '2' hour),
  (302, 1525, 'Workshop: Lead Retrieval with QR Codes', 'Hands-on scanning of badges and business cards.', 'Room 201', 'Workshops',
   date_trunc('HOUR', localtimestamp), date_trunc('HOUR', localtimestamp) + interval '2' hour),
  (303, 1525, 'Panel: Sustainable Events', 'Reducing the footprint of trade shows.', 'Room 105', 'Panels',
   date_trunc('HOUR', localtimestamp) + interval '3' hour, date_trunc('HOUR', localtimestamp) + interval '4' hour),
  (304, 1525, 'Welcome Reception', 'Drinks and networking.', 'Lobby', 'Networking',
   cast(current_date - 1 as timestamp) + interval '18' hour, cast(current_date - 1 as timestamp) + interval '20' hour),
  (305, 1525, 'Closing Remarks', 'Wrap-up and prizes.', 'Main Hall A', 'Keynotes',
   cast(current_date + 1 as timestamp) + interval '16' hour, cast(current_date + 1 as timestamp) + interval '17' hour),
  (306, 1600, 'Other Summit Opening', 'Not part of SEEA Expo.', 'Hall 1', 'Main',
   date_trunc('HOUR', localtimestamp) - interval '1' hour, date_trunc('HOUR', localtimestamp) + interval '2' hour);
alter table session alter column PKNewsAndEventsId restart with 1000;

insert into session_speaker (FKNewsAndEventsId, FKPersonId, Role) values
  (301, 106, 'Speaker'), (301, 107, 'Moderator'), (302, 107, 'Speaker'), (303, 106, 'Speaker'), (303, 101, 'Moderator'),
  (305, 107, 'Speaker');

insert into personal_schedule (FKPersonId, FKNewsAndEventsId) values (101, 301), (101, 303), (106, 301);

insert into session_document (FKNewsAndEventsId, Title, FilePath) values
  (301, 'Keynote slides', '{BASE}/files/seed-keynote-slides.pdf'),
  (303, 'Panel handout', '{BASE}/files/seed-panel-handout.pdf');

insert into personal_agenda (PKPersonalAgendaId, FKPersonId, FKConferenceId, EventDate, StartMoment, EndMoment, Subject, Location, Description) values
  (1, 101, 1525, current_date, cast(current_date as timestamp) + interval '15' hour, cast(current_date as timestamp) + interval '15:30' hour to minute,
   'Coffee with the Beta team', 'Cafe, Hall B', 'Talk about the booth layout.'),
  (2, 101, 1525, current_date + 1, cast(current_date + 1 as timestamp) + interval '9' hour, cast(current_date + 1 as timestamp) + interval '10' hour,
   'Booth duty', 'Booth 12', null);
alter table personal_agenda alter column PKPersonalAgendaId restart with 1000;

insert into abstract (PKAbstractId, FKConferenceId, AbstractType, Title, Author, AbstractNumber, PresentationNumber, PosterBoardNumber,
    Keywords, Abstract, CreatedDate, AbsStartTime, AbsEndTime, Company) values
  (401, 1525, 'Oral', 'QR-based lead capture at scale', 'Marco Rossi', 'A-101', 'P-7', null, 'QR codes, leads',
   'We compare badge scanning with QR business cards across 40 shows.', localtimestamp - interval '30' day,
   date_trunc('HOUR', localtimestamp), date_trunc('HOUR', localtimestamp) + interval '30' minute, 'Alpha Expo Ltd'),
  (402, 1525, 'Poster', 'Interactive displays &amp; visitor flow', 'Grace Lin', 'A-102', null, 'PB-3', 'displays, AR',
   'Visitor flow measured around interactive displays.', localtimestamp - interval '20' day,
   date_trunc('HOUR', localtimestamp) - interval '1' hour, date_trunc('HOUR', localtimestamp) - interval '30' minute, 'Beta Displays Inc');
alter table abstract alter column PKAbstractId restart with 1000;

insert into abstract_session (FKAbstractId, FKNewsAndEventsId) values (401, 302), (402, 301), (402, 303);

insert into note (PKNoteId, FKPersonId, FKConferenceId, TargetId, Type, Message, CreationMoment) values
  (1, 101, 1525, 106, 'PEOPLE', 'Ask Grace about the AR demo.', localtimestamp - interval '2' hour),
  (2, 101, 1525, 106, 'PEOPLE', 'Send her our booth plan.', localtimestamp - interval '1' hour),
  (3, 101, 1525, 301, 'SESSION', 'Keynote: mobile-first check-in.', localtimestamp - interval '30' minute),
  (4, 101, 1525, 202, 'COMPANY', 'Beta Displays: follow up on pricing.', localtimestamp - interval '3' hour);
alter table note alter column PKNoteId restart with 1000;

insert into video (PKVideoId, FKConferenceId, FKPersonId, FKNewsAndEventsId, Title, Description, VideoPath, ThumbnailImage, Duration,
    IsYouTubeVideo, YouVideoId, ViewsCount) values
  (501, 1525, 106, null, 'Grace on interactive displays', 'A short interview.', 'https://www.youtube.com/watch?v=dQw4w9WgXcQ',
   '{BASE}/files/seed-video-501.png', '03:12', 'True', 'dQw4w9WgXcQ', 42),
  (502, 1525, 106, 301, 'Opening keynote recording', 'The full keynote.', '{BASE}/files/seed-keynote.mp4',
   '{BASE}/files/seed-video-502.png', '45:00', 'False', null, 17),
  (503, 1525, 101, null, 'Our booth tour', 'Alpha Expo booth walk-through.', '{BASE}/files/seed-booth-tour.mp4',
   '{BASE}/files/seed-video-503.png', '01:30', 'False', null, 5);
alter table video alter column PKVideoId restart with 1000;

insert into person_document (PKPersonPDFId, FKPersonId, FKConferenceId, Title, PDFFileName, Path, FileSize, UploadedDate) values
  (601, 106, 1525, 'Display specs', 'display-specs.pdf', '{BASE}/files/seed-display-specs.pdf', 245760, localtimestamp - interval '3' day),
  (602, 101, 1525, 'Alpha Expo brochure', 'brochure.pdf', '{BASE}/files/seed-brochure.pdf', 1048576, localtimestamp - interval '1' day);
alter table person_document alter column PKPersonPDFId restart with 1000;

insert into person_data_point (FKPersonId, DataPointName, DataPointGroupName, DataPointType, DataPointDescription) values
  (106, 'Industry', 'Background', 'Text', 'Exhibition technology'),
  (106, 'Years of experience', 'Background', 'Number', '15'),
  (101, 'Industry', 'Background', 'Text', 'Trade shows');

-- saved scans in the form BarCodeScanner saves them ({ "<type>" : [ { "<field>" : "<value>", ... } ] }, title = the type)
insert into person_qrcode (FKPersonId, FKConferenceId, Title, QRCodeValue, CreatedDate) values
  (101, 1525, 'Text', '{ "Text" : [ {  "Text" : "Hall B^^Stand 12" }]}', localtimestamp - interval '3' hour),
  (101, 1525, 'Call', '{ "Call" : [ {  "Number" : "+1 555 0100" }]}', localtimestamp - interval '2' hour),
  (106, 1525, 'URL', '{ "URL" : [ { "URL" : "https://beta-displays.example/" }]}', localtimestamp - interval '2' hour);
