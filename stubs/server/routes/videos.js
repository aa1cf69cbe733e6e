// Stand-in for the app's own server (not available here): videos part: uploaded ("local") videos and live
// streams ("live") as the lists, the profile, an event's related videos and the player read them.
//
// videos/add (multipart): access_token, video_title, description, video (file), image (JPEG thumbnail),
//   date, event_id, video_cat ("business" puts the video in the business list, anything else in personal).
// videos/live_video: live_status "1" starts a stream (answers data[0].id, recorded_video), "2" confirms it by
//   live_video_id, "0" stops it and keeps show_video ("1" share, "0" not shown). The chat server's
//   live_endtime drops a stream that was not shared. stream_type "business"/"both" list it as business too.
// A live row's "video" is the stream path the app puts after its streaming-server URL; its recording is
//   recorded_video, served back under /emn/live_video/ once such a file exists.
const fs = require('fs');
const path = require('path');

module.exports = function (api) {
  const { store, route, ok, fail, fileUrl, util } = api;

  const owner = v => store.users.find(u => u.id === v.user_id) || { name: '', image: '' };
  const shown = v => v.kind === 'local' || v.live_status === '1' || v.show_video === '1';
  const unread = v => store.chats.filter(c => c.video_id === v.id && c.sender_id !== v.user_id && !c.read_by.includes(v.user_id)).length;
  const isBusiness = v => v.kind === 'local' ? /business/i.test(v.video_cat) : ['business', 'both'].includes(v.stream_type);
  const isPersonal = v => v.kind === 'local' ? !isBusiness(v) : v.stream_type !== 'business';
  const newestFirst = (a, b) => b.created - a.created || +b.id - +a.id;
  const findVideo = id => store.videos.find(v => v.id === String(id));

  function row(v) {
    const u = owner(v), created = new Date(v.created);
    const r = { id: v.id, user_id: v.user_id, username: u.name, profile: u.image, event_id: v.event_id,
      video_date: v.video_date, video_time: v.video_time, time_created: util.ago(v.created), created_at: util.stamp(created),
      type_of_video: v.kind, video_type: v.kind, total_badges: String(unread(v)) };
    if (v.kind === 'local') return Object.assign(r, { title: v.title, description: v.description, video_cat: v.video_cat,
      video_url: v.video_url, image_url: v.image_url, image: v.image_url, live_status: '0' });
    return Object.assign(r, { stream_name: v.stream_name, stream_type: v.stream_type, live_status: v.live_status,
      show_video: v.show_video, video: `live/${v.stream_name}/playlist.m3u8`, recorded_video: v.recorded_video, image: u.image });
  }
  function removeVideo(v) {
    store.videos.splice(store.videos.indexOf(v), 1);
    for (const f of [v.video_file, v.image_file, v.recorded_video]) {
      if (f) fs.rm(path.join(api.uploadDir, path.basename(f)), { force: true }, () => {});
    }
  }
  api.removeVideo = removeVideo;

  route('videos', () => {
    const list = store.videos.filter(shown).sort(newestFirst);
    return ok({ personal_videos: list.filter(isPersonal).map(row), business_videos: list.filter(isBusiness).map(row) });
  });

  route('videos/user', (p, ctx) => {
    const uid = ctx.rest[0] || ctx.user.id;
    if (!store.users.some(u => u.id === String(uid))) return fail('User not found');
    const list = store.videos.filter(v => v.user_id === String(uid) && shown(v)).sort(newestFirst);
    return ok({ personal: list.filter(isPersonal).map(row), business: list.filter(isBusiness).map(row) });
  });

  route('videos/add', (p, ctx) => {
    const video = ctx.files.video, thumb = ctx.files.image;
    const drop = () => [video, thumb].forEach(f => f && fs.rm(f.path, { force: true }, () => {}));
    const title = String(p.video_title || '').trim();
    if (!video) { drop(); return fail('Please select a video'); }
    if (!title) { drop(); return fail('Please enter video title'); }
    if (p.event_id && !store.events.some(e => e.id === String(p.event_id))) { drop(); return fail('Event not found'); }
    const now = new Date();
    const v = { id: store.nextId('video'), kind: 'local', user_id: ctx.user.id, title, description: String(p.description || ''),
      video_cat: String(p.video_cat || ''), event_id: p.event_id ? String(p.event_id) : '0',
      video_file: video.name, video_url: video.url, image_file: thumb ? thumb.name : '', image_url: thumb ? thumb.url : '',
      video_date: String(p.date || '').trim() || util.ymd(now), video_time: util.hm(now), created: now.getTime() };
    store.videos.push(v);
    return ok(row(v), 'Video Added Successfully');
  });

  route('videos/delete', (p, ctx) => {
    const v = findVideo(ctx.rest[0] || '');
    if (!v) return fail('Video not found');
    if (v.user_id !== ctx.user.id) return fail('You can delete only your own videos');
    removeVideo(v);
    return ok({ id: v.id }, 'Video Deleted Successfully');
  });

  // videos/related/<event id>: the event's uploaded videos and its shown streams
  route('videos/related', (p, ctx) => {
    const id = String(ctx.rest[0] || '');
    if (!store.events.some(e => e.id === id)) return fail('Event not found');
    const list = store.videos.filter(v => v.event_id === id && shown(v)).sort(newestFirst).map(row);
    return ok(list);
  });

  route('videos/live_video', (p, ctx) => {
    const status = String(p.live_status || '');
    let v;
    if (status === '1') {
      const now = new Date(), name = String(p.stream_name || ctx.user.stream_name).trim().replace(/\s+/g, '-');
      if (p.event_id && p.event_id !== '0' && !store.events.some(e => e.id === String(p.event_id))) return fail('Event not found');
      v = { id: store.nextId('video'), kind: 'live', user_id: ctx.user.id, stream_name: name,
        stream_type: String(p.stream_type || 'individual'), event_id: p.event_id ? String(p.event_id) : '0',
        video_for: String(p.video || ''), live_status: '1', show_video: '1', video_date: util.ymd(now), video_time: util.hm(now),
        created: now.getTime() };
      v.recorded_video = `${name}_${v.id}.mp4`;
      store.videos.push(v);
      return ok([row(v)], 'Live video started');
    }
    if (status !== '2' && status !== '0') return fail('Invalid live status');
    v = findVideo(p.live_video_id || '');
    if (!v || v.kind !== 'live') return fail('Live video not found');
    if (v.user_id !== ctx.user.id) return fail('This is not your live video');
    if (status === '2') v.live_status = '1';
    else {
      v.live_status = '0';
      v.show_video = p.show_video === '1' ? '1' : '0';
      v.ended = v.ended || Date.now();
    }
    return ok([row(v)], status === '2' ? 'Live video is running' : 'Live video stopped');
  });

  // the player's query form: live_video_id (video_type "video"); "video" is a full URL to play,
  // video_block_status "0": the player may play it
  route('videos/get_live_video', (p, ctx) => {
    const v = findVideo(p.live_video_id || '');
    if (!v) return fail('Video not found');
    const u = owner(v), ev = store.events.find(e => e.id === v.event_id);
    let dayRemain = '';
    if (ev && ev.start_date) {
      const [y, m, d] = ev.start_date.split('-').map(Number), t = new Date();
      dayRemain = String(Math.round((Date.UTC(y, m - 1, d) - Date.UTC(t.getFullYear(), t.getMonth(), t.getDate())) / 864e5));
    }
    return ok(Object.assign(row(v), { stream_name: v.kind === 'live' ? v.stream_name : v.title,
      video: v.kind === 'live' ? fileUrl(v.recorded_video) : v.video_url, profile: u.image,
      address: ev ? ev.address || '' : '', day_remain: dayRemain, video_block_status: '0' }));
  });

  // called by the player when a video cannot be played: drops it when it is the caller's own or its file is gone
  route('videos/delete_live_video', (p, ctx) => {
    const v = findVideo(p.video_id || '');
    if (!v) return fail('Video not found');
    const file = v.kind === 'live' ? v.recorded_video : v.video_file;
    if (v.user_id !== ctx.user.id && file && fs.existsSync(path.join(api.uploadDir, path.basename(file)))) return fail('Video is available');
    removeVideo(v);
    return ok({ id: v.id }, 'Video deleted');
  });
};
